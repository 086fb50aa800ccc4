/*
 * Holds a candidate word as a list of symbol strings plus its points; toString joins the entries
 * once in a shared, locked buffer and caches the text, and a joker flag lowers the points by a
 * caller-given penalty.
 */
package de.fenverio.wordmix.model

import de.fenverio.wordmix.mathdict.Symbol

/**
 * Shared by every instance, so toString locks it before reuse.
 */
private val sb = StringBuilder()

class PossibleWord : ArrayList<String> {
    var points = 0
    private var containsJoker = false

    private var string: String? = null

    constructor() : super(32)

    constructor(symbols: ByteArray, length: Int, points: Int) : super() {
        var i = 0
        val len = length
        while (i < len) {
            add(Symbol.toString(symbols[i]))
            i++
        }
        this.points = points
    }

    fun setContainsJoker(joker: Boolean) {
        this.containsJoker = joker
    }

    override fun toString(): String {
        if (this.string != null) return this.string as String

        synchronized(sb) {
            sb.setLength(0)

            var i = 0
            val len = size
            while (i < len) {
                sb.append(get(i))
                i++
            }

            val string = sb.toString()

            return string.also { this.string = it; }
        }
    }

    // With points 12 and penalty 3, a joker word yields 9.
    fun getPointsWithPenalty(jokerPenalty: Int): Int =
        if (containsJoker) points - jokerPenalty else points
}
