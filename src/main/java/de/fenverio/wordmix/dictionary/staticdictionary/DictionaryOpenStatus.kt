/*
 * Models an open's status: either pending, or progress reporting copied out of max with a derived
 * percentage.
 */
package de.fenverio.wordmix.dictionary.staticdictionary

sealed class DictionaryOpenStatus {
    object Pending : DictionaryOpenStatus()
    data class Progress(val copied: Int, val max: Int) : DictionaryOpenStatus() {
        /**
         * Integer division truncates, so copied 3 of max 8 gives 300/8 = 37; a max of zero or less
         * yields 0.
         */
        val percent = if (max > 0) copied * 100 / max else 0
    }
}
