/*
 * Converts tile characters to byte codes and back, and gives each symbol its points. Digits become
 * their values 0 to 9, and operators, '=' and the blank '?' become 10 to 16.
 */
package de.fenverio.wordmix.dictionary.math

internal object Symbol {
    const val ADD: Byte = 10
    const val SUB: Byte = 11
    const val MUL: Byte = 12
    const val DIV: Byte = 13
    const val MOD: Byte = 14
    const val EQU: Byte = 15
    const val BLANK: Byte = 16

    /**
     * Any other character is read as a digit, so '7' gives 7.
     */
    fun fromChar(c: Char): Byte = when (c) {
        '+' -> ADD;
        '-' -> SUB;
        'x' -> MUL;
        '/' -> DIV;
        '%' -> MOD;
        '=' -> EQU;
        '?' -> BLANK;
        else -> (c.toByte() - '0'.toByte()).toByte()
    }

    /**
     * Only the first character of face counts.
     */
    fun pointsFor(face: String) = pointsFor(Symbol.fromChar(face[0]))

    fun pointsFor(symbol: Byte): Int {
        // Digits 0 and 1 score 1, digits 2 to 5 score 2, and digits 6 to 9 score 3.
        return when (symbol) {
            EQU -> 3
            ADD, SUB -> 4
            MUL, DIV, MOD -> 5
            BLANK -> 0
            else -> if (symbol >= 0 && symbol < 2) {
                1
            } else if (symbol >= 2 && symbol < 6) {
                2
            } else if (symbol >= 6 && symbol < 10) {
                3
            } else 0
        }
    }

    /**
     * Digits are the only codes at or below 9, since the symbol codes start at 10.
     */
    fun isNumeric(c: Byte): Boolean = c <= 9
    fun isPriority(c: Byte): Boolean = when (c) {
        MUL, DIV, MOD -> true
        else -> false
    }

    fun toString(symbol: Byte): String {
        // Adding 48, the code of '0', turns a digit value back into its character.
        return when (symbol) {
            ADD -> "+"
            SUB -> "-"
            MUL -> "x"
            DIV -> "/"
            MOD -> "%"
            EQU -> "="
            BLANK -> "?"
            else -> (symbol + 48).toChar().toString()
        }
    }
}
