/*
 * Picks the colour array for a letter tile by scoring the horizontal and vertical words through
 * it.
 */
package de.fenverio.view

import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.model.Letter

abstract class AbsLetterRenderer {
    companion object {
        /**
         * Each set is sixteen floats, and getColor returns the shared array itself, so changing it
         * would change the colour for every later letter.
         */
        private val COLOR_WHITE = floatArrayOf( 0.7f, 0.7f, 0.69f,  1.0f,   0.35f,0.3f,0.3f,1.0f,   0.3f, 0.3f, 0.3f, 0.0f, 6.0f, 0.0f, 1.0f, 0.0f )
        private val COLOR_RED = floatArrayOf( 0.75f, 0.62f, 0.60f, 1.0f,    0.40f, 0.25f, 0.25f, 1.0f,   0.3f, 0.3f, 0.3f, 0.0f, 6.0f, 0.0f, 1.0f, 0.0f )
        private val COLOR_YELLOW = floatArrayOf( 0.9f, 0.8f, 0.5f,   1.0f,		0.4f, 0.259f, 0.1f, 1.0f,		0.3f, 0.3f, 0.3f, 0.0f, 6.0f, 0.0f, 1.0f, 0.0f)
        private val COLOR_GREEN = floatArrayOf( 0.4f, 0.6f, 0.4f,   1.0f,		0.3f, 0.75f, 0.3f, 1.0f,	0.3f, 0.3f, 0.3f, 0.0f, 6.0f, 0.0f, 1.0f, 0.0f )

        fun getColor(l: Letter): FloatArray {
            val horizontalWord = l.horizontalWord
            val verticalWord = l.verticalWord

            // White is chosen only when neither direction forms a word.
            if (horizontalWord.status == WordStatus.NOT_A_WORD &&
                    verticalWord.status == WordStatus.NOT_A_WORD) {
                return COLOR_WHITE
            }

            // The score counts +1 for each direction that is valid and in a valid group, and −1
            // for each that is invalid or holds a joker.
            var m = 0
            if (horizontalWord.status == WordStatus.WORD_IS_VALID && horizontalWord.isInValidGroup) {
                m++
            }
            if (verticalWord.status == WordStatus.WORD_IS_VALID && verticalWord.isInValidGroup) {
                m++
            }
            if (horizontalWord.status == WordStatus.WORD_IS_INVALID || horizontalWord.status == WordStatus.WORD_HAS_JOKER) {
                m--
            }
            if (verticalWord.status == WordStatus.WORD_IS_INVALID || verticalWord.status == WordStatus.WORD_HAS_JOKER) {
                m--
            }

            // For example, a valid horizontal word in a valid group (+1) crossing an invalid
            // vertical word (−1) gives 0, which is yellow; two valid, grouped words give 2, which
            // is green.
            return if (m == 0) COLOR_YELLOW else if (m > 0) COLOR_GREEN else COLOR_RED
        }
    }
}
