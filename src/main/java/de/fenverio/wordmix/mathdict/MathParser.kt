/*
 * Evaluates an equation of digits, + - x / % and '=' in integer arithmetic and returns the value
 * shared by all sides, or a negative sentinel. parse(String) maps characters to Symbol codes, and
 * parse splits the input at each '='. parseTerm then fills the values and ops fields for one side,
 * and calculate reduces them, doing x, / and % before + and -. Because those buffers are fields,
 * an instance serves one call at a time.
 */
package de.fenverio.wordmix.mathdict

import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.hasMathLeadingZeros
import de.fenverio.wordmix.language.hasMathRoundDiv

class MathParser(private val options: Collection<LanguageOption>) {
    private var values = IntArray(32)
    private var ops = ByteArray(32)
    private var opsLen = 0
    private var tmpSymbols = ByteArray(32)

    private fun calculate(left: Int, right: Int, op: Byte) = when (op) {
        Symbol.ADD -> left + right
        Symbol.SUBTRACT -> left - right
        Symbol.MULTIPLY -> left * right
        // Without the round-div option only exact divisions pass: 8/2 gives 4 but 7/2 is an error;
        // with the option, 7/2 gives 3.
        Symbol.DIVIDE -> if (right == 0) ERROR else if (options.hasMathRoundDiv() || left % right == 0) left / right else ERROR
        Symbol.MODULO -> if (right == 0) ERROR else left % right
        else -> throw IllegalArgumentException("Invalid operator: $op")
    }

    /**
     * Non-digit symbols are skipped, so a leading '-' only sets the sign: "-12" first gives 12,
     * then -12.
     */
    private fun parseInt(symbols: ByteArray, start: Int, end: Int): Int {
        var i = 0
        for (j in start..end) {
            if (Symbol.isNumeric(symbols[j])) {
                i = (i * 10) + symbols[j]
            }
        }
        if (symbols[start] == Symbol.SUBTRACT) i = -i
        return i
    }

    private fun parseTerm(term: ByteArray, termStart: Int, termEnd: Int): Int {
        opsLen = 0
        var start = termStart
        var end = termStart
        while (end <= termEnd) {
            val b = term[end]
            // A '-' right where an operand begins is a sign, not an operator, so "3x-2" reads as 3
            // times -2.
            if (Symbol.isNumeric(b) || (end == start && b == Symbol.SUBTRACT)) {
                end++
                continue
            }
            val len = (end - start)
            // An empty operand means two operators in a row or an operator at the start.
            if (len < 1) return HANGING_OPERATOR
            if (term[start] == Symbol.SUBTRACT && len < 2) return HANGING_OPERATOR
            // Rejects operands such as "05" unless leading zeros are allowed.
            if (!options.hasMathLeadingZeros() && len > 1 && term[start] == 0.toByte()) return LEADING_ZEROS
            values[opsLen] = parseInt(term, start, end - 1)
            ops[opsLen] = b
            opsLen++
            start = end + 1
            end++
        }

        // The last operand runs from start to termEnd; if it is empty, the side ends in an
        // operator or has no symbols.
        val len = (end - start)
        if (len < 1) return ERROR
        if (term[start] == Symbol.SUBTRACT && len < 2) return ERROR
        if (!options.hasMathLeadingZeros() && len > 1 && term[start] == 0.toByte()) return LEADING_ZEROS
        values[opsLen] = parseInt(term, start, end - 1)
        return 0
    }

    /**
     * The first pass folds each x, / or % into values[o] and moves the + and - to the front. The
     * second pass adds them up from left to right. For 2+3x4 the first pass leaves values [2,12]
     * with ops [+] and o = 1, and the second gives 14.
     */
    private fun calculate(values: IntArray, ops: ByteArray, opsLen: Int): Int {
        /* first calculate priority operators (* / %) */
        var k = 0
        var o = 0
        while (k < opsLen) {
            ops[o] = ops[k]

            if (Symbol.isPriority(ops[k])) {
                val res = calculate(values[o], values[k + 1], ops[k])
                if (res == ERROR) return ERROR
                values[o] = res
            } else {
                o++
                values[o] = values[k + 1]
            }
            k++
        }

        /* second pass... */
        var sum = values[0]
        for (i in 0 until o) sum = calculate(sum, values[i + 1], ops[i]).also { if (it == ERROR) return ERROR }
        return sum
    }

    fun parse(symbols: ByteArray, length: Int): Int {
        // A side never has more operators than the input has symbols, so buffers of length entries
        // are enough.
        if (length > ops.size) {
            ops = ByteArray(length)
        }
        if (length > values.size) {
            values = IntArray(length)
        }

        var term = 0
        var firstResult = 0
        for (i in 0 until length) {
            if (symbols[i] == Symbol.EQUALS) {
                /* parse term, ending at i-1 */
                val res = parseTerm(symbols, term, i - 1)
                if (res < 0) return ERROR_NO_TERM
                // The first side's value becomes the target that every later side must equal.
                if (term == 0) {
                    firstResult = calculate(values, ops, opsLen)
                    if (firstResult == ERROR) return ERROR_NO_TERM
                } else {
                    if (calculate(values, ops, opsLen) != firstResult) return ERROR_NO_TERM
                }
                term = i + 1
            }
        }
        if (term == 0) return ERROR
        // The side after the last '=' is parsed here, since the loop only handles sides that end
        // at an '='.
        val res = parseTerm(symbols, term, length - 1)
        if (res < 0) return res

        val result = calculate(values, ops, opsLen)
        if (result != firstResult) return ERROR
        return firstResult
    }

    fun parse(word: String): Int {
        if (word.length > tmpSymbols.size) tmpSymbols = ByteArray(word.length)
        for (i in word.indices) tmpSymbols[i] = Symbol.fromChar(word[i])
        return parse(tmpSymbols, word.length)
    }

    companion object {
        // calculation errors
        private const val ERROR = -9999999
        private const val ERROR_NO_TERM = -9999998
        private const val HANGING_OPERATOR = -9999998
        private const val LEADING_ZEROS = -9999998
    }
}
