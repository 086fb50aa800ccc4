/*
 * Checks whether a row of symbol codes forms a true equation such as 2+3x4=14, returning the
 * common value or a negative sentinel. parse(String) converts characters to codes,
 * parse(ByteArray) splits at each '=', parseTerm fills values and ops with one term, and calculate
 * evaluates that term. The arrays, opsLen and options are shared by these steps and reused across
 * calls. parse must set options before parseTerm or calculate read it.
 */
package de.fenverio.wordmix.dictionary.math

import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOptions

class MathParser(private val language: Language) {
    /**
     * values[k] is the number before operator ops[k]. Only parse grows these arrays, and only when
     * the input is longer than their size.
     */
    private var values = IntArray(32)
    private var ops = ByteArray(32)
    private var tmpSymbols = ByteArray(32)

    private var opsLen = 0
    private lateinit var options: LanguageOptions

    private fun calculate(left: Int, right: Int, op: Byte): Int {
        return when (op) {
            Symbol.ADD -> left + right
            Symbol.SUB -> left - right
            Symbol.MUL -> left * right
            // 7/2 gives 3 when the language allows rounding and TERM_INVALID otherwise. A zero
            // divisor is rejected either way.
            Symbol.DIV -> when {
                right == 0 -> MathParser.TERM_INVALID
                options.hasMathRoundDiv() -> left / right
                (left % right) == 0 -> left / right
                else -> MathParser.TERM_INVALID
            }
            Symbol.MOD -> when {
                right == 0 -> MathParser.TERM_INVALID
                else -> left % right
            }
            else -> throw IllegalArgumentException("Invalid operator: $op")
        }
    }

    private fun parseInt(symbols: ByteArray, start: Int, end: Int): Int {
        var i = start
        var value = 0
        do {
            val c = symbols[i]
            if (Symbol.isNumeric(c))
                // c already holds the digit's value, so codes 1,2 build 12. A leading SUB is
                // skipped here and applied as a sign below.
                value = value * 10 + c
        } while (i++ != end)

        if (symbols[start] == Symbol.SUB)
            value = -value

        return value
    }

    private fun parseTerm(symbols: ByteArray, start: Int, end: Int): Int {
        var si = start

        opsLen = 0
        for (i in start..end) {
            val c = symbols[i]

            // A SUB at the start of a number is a sign, not an operator, so 5--3 reads as 5 minus
            // -3.
            if (!Symbol.isNumeric(c) && !(i == si && c == Symbol.SUB)) {
                val len = i - si

                // The term is incomplete if an operator has no number before it, the number is a
                // bare minus, or, unless the options allow it, a multi-digit number starts with 0.
                if (len < 1)
                    return MathParser.TERM_INCOMPLETE
                if (symbols[si] == Symbol.SUB && len < 2)
                    return MathParser.TERM_INCOMPLETE
                if (!options.hasMathLeadingZeros() && len > 1 && symbols[si] == 0.toByte())
                    return MathParser.TERM_INCOMPLETE

                values[opsLen] = parseInt(symbols, si, i - 1)
                ops[opsLen] = c
                ++opsLen
                si = i + 1
            }
        }

        // The last number runs to end. An empty or bare-minus tail here gives TERM_INVALID, not
        // incomplete.
        val len = end + 1 - si
        if (len < 1)
            return MathParser.TERM_INVALID
        if (symbols[si] == Symbol.SUB && len < 2)
            return MathParser.TERM_INVALID
        if (!options.hasMathLeadingZeros() && len > 1 && symbols[si] == 0.toByte())
            return MathParser.TERM_INCOMPLETE

        values[opsLen] = parseInt(symbols, si, end)

        return 0
    }

    // evaluates x, / and % first, then + and - from left to right
    private fun calculate(nums: IntArray, ops: ByteArray, len: Int): Int {
        var value: Int
        var j = 0
        for (i in 0 until len) {
            // Each x, / or % folds into nums[j] in place, while + and - move j forward and compact
            // both arrays. For 2+3x4, the first pass leaves nums 2,12 with op +, and the second
            // pass gives 14.
            ops[j] = ops[i]
            if (Symbol.isPriority(ops[i])) {
                value = calculate(nums[j], nums[i + 1], ops[i])
                if (value == MathParser.TERM_INVALID)
                    return MathParser.TERM_INVALID
                nums[j] = value
            } else
                nums[++j] = nums[i + 1]
        }

        var result = nums[0]
        for (i in 0 until j) {
            result = calculate(result, nums[i + 1], ops[i])
            if (result == MathParser.TERM_INVALID)
                return MathParser.TERM_INVALID
        }

        return result
    }

    // every term separated by '=' has to evaluate to the same value
    fun parse(symbols: ByteArray, len: Int): Int {
        // calculate and parseTerm read options, so it is set before any term is parsed.
        options = language.options
        if (len > ops.size) ops = ByteArray(len)
        if (len > values.size) values = IntArray(len)

        var s = 0
        var i = 0
        var expected = 0
        while (i < len) {
            val c = symbols[i++]
            if (c == Symbol.EQU) {
                // The term ends two positions back because i already points past the '='.
                if (parseTerm(symbols, s, i - 2) < 0)
                    return MathParser.TERM_INCOMPLETE
                // The first term sets the expected value, and each later term must match it. Any
                // failure before the last '=' counts as incomplete.
                if (s == 0) {
                    expected = calculate(values, ops, opsLen)
                    if (expected == MathParser.TERM_INVALID)
                        return MathParser.TERM_INCOMPLETE
                } else if (calculate(values, ops, opsLen) != expected)
                    return MathParser.TERM_INCOMPLETE
                s = i
            }
        }
        // Input with no '=' is not an equation.
        if (s == 0)
            return MathParser.TERM_INVALID

        // The last term keeps its own failure code, and a value that differs from the expected one
        // gives TERM_INVALID.
        val incomplete = parseTerm(symbols, s, len - 1)
        if (incomplete < 0)
            return incomplete

        val result = calculate(values, ops, opsLen)
        if (result != expected)
            return MathParser.TERM_INVALID

        return expected
    }

    fun parse(word: String): Int {
        // Each character becomes a code: digits become 0 to 9 and symbols become 10 to 16.
        if (word.length > tmpSymbols.size)
            tmpSymbols = ByteArray(word.length)

        for (i in word.indices)
            tmpSymbols[i] = Symbol.fromChar(word[i])

        return parse(tmpSymbols, word.length)
    }

    companion object {
        const val TERM_INVALID = -9999999
        const val TERM_INCOMPLETE = -9999998

    }
}
