package de.fenverio.wordmix.mathdict

/**
 * Encodes equation characters as bytes: digits become their values 0 to 9, and the operators, '='
 * and the joker '?' take codes 10 to 16, so isNumeric can simply test symbol <= 9. It also gives
 * each symbol's points.
 */
object Symbol {
    const val ADD: Byte = 10
    const val SUBTRACT: Byte = 11
    const val MULTIPLY: Byte = 12
    const val DIVIDE: Byte = 13
    const val MODULO: Byte = 14
    const val EQUALS: Byte = 15
    const val JOKER: Byte = 16

    /**
     * Any other code is treated as a digit and shown by adding 48, the character code of '0';
     * multiply is shown as "x", the same character fromChar reads.
     */
    fun toString(symbol: Byte) = when (symbol) {
        ADD -> "+"
        SUBTRACT -> "-"
        MULTIPLY -> "x"
        DIVIDE -> "/"
        MODULO -> "%"
        EQUALS -> "="
        JOKER -> "?"
        else -> (symbol + 48).toChar().toString()
    }

    fun isNumeric(symbol: Byte) = (symbol <= 9)
    fun isPriority(operation: Byte) =
        operation == MULTIPLY || operation == DIVIDE || operation == MODULO

    /**
     * Only the first character of face is scored.
     */
    fun pointsFor(face: String): Int {
        return pointsFor(fromChar(face[0]))
    }

    fun fromChar(c: Char): Byte = when (c) {
        '+' -> ADD
        '-' -> SUBTRACT
        'x' -> MULTIPLY
        '/' -> DIVIDE
        '%' -> MODULO
        '=' -> EQUALS
        '?' -> JOKER
        // digits map to their numeric value
        else -> (c.code - 48).toByte()
    }

    /**
     * Operators score more than digits; digits score 1 for 0 to 1, 2 for 2 to 5 and 3 for 6 to 9,
     * so '7' gives 3, and the joker gives 0.
     */
    fun pointsFor(symbol: Byte) = when {
        symbol == EQUALS -> 3
        symbol == ADD || symbol == SUBTRACT -> 4
        symbol == MULTIPLY || symbol == DIVIDE || symbol == MODULO -> 5
        symbol == JOKER -> 0
        symbol in 0..1 -> 1
        symbol in 2..5 -> 2
        symbol in 6..9 -> 3
        else -> 0
    }
}
