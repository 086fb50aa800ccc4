/*
 * Base class for OpenGL ES 1.1 renderers of letter tiles. It loads the joker-face and check-mark
 * drawables once from resources, with bitmap filtering turned on, and holds the texture ids and
 * the current language. Subclasses upload textures, build tile bitmaps and do the drawing.
 * render(gl, Letter) only chooses a tile color from the letter's word state and passes it to
 * render(gl, color).
 */
package de.fenverio.wordmix.game.view

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import de.fenverio.wordmix.R
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.WordStatus
import javax.microedition.khronos.opengles.GL11

@SuppressLint("UseCompatLoadingForDrawables")
abstract class AbsLetterRenderer (res: Resources) {
    protected val jokerFaceDrawable: Drawable
    protected val checkOkDrawable: Drawable

    var textures: IntArray? = null
    var language: Language = Language.from(LanguageType.UNDEFINED)

    init {
        jokerFaceDrawable = res.getDrawable(R.drawable.joker_face)
        jokerFaceDrawable.isFilterBitmap = true
        checkOkDrawable = res.getDrawable(R.drawable.check_ok)
        checkOkDrawable.isFilterBitmap = true
    }

    abstract fun updateTextures(renderer: BaseRenderer<*>, gl: GL11)
    abstract fun createTextureBitmap(letter: AbsLetterObject): Bitmap
    abstract fun render(gl: GL11, color: FloatArray)
    abstract fun renderShadow(gl: GL11, letter: Letter, highlight: Boolean, a: Float)
    abstract fun renderStar(gl: GL11, a: Float)

    fun render(gl: GL11, l: Letter) {
        render(gl, getColor(l))
    }

    companion object {
        /**
         * The same arrays are returned on every call, so callers must not change their contents.
         */
        private val COLOR_WHITE = floatArrayOf(0.837f, 0.837f, 0.798f, 1.0f)
        private val COLOR_RED = floatArrayOf(0.89f, 0.65f, 0.65f, 1.0f)
        private val COLOR_YELLOW = floatArrayOf(1.0f, 0.859f, 0.5f, 1.0f)
        private val COLOR_GREEN = floatArrayOf(0.5f, 1.0f, 0.5f, 1.0f)

        /**
         * Each of the letter's two words scores +1 if it is valid and in a valid group, and -1 if
         * it is invalid or contains a joker. The letter is white when both words are NOT_A_WORD.
         * Otherwise a total of zero gives yellow, a positive total gives green and a negative one
         * gives red. For example, a valid grouped horizontal word and an invalid vertical word
         * give 1 - 1 = 0, which is yellow.
         */
        fun getColor(l: Letter): FloatArray {
            val h = l.horizontalWord
            val v = l.verticalWord

            if (h.status == WordStatus.NOT_A_WORD && v.status == WordStatus.NOT_A_WORD)
                return COLOR_WHITE

            var i = 0
            if (h.status == WordStatus.WORD_IS_VALID && h.isInValidGroup)
                i++
            if (v.status == WordStatus.WORD_IS_VALID && v.isInValidGroup)
                i++
            if (h.status == WordStatus.WORD_IS_INVALID || h.status == WordStatus.WORD_HAS_JOKER)
                i--
            if (v.status == WordStatus.WORD_IS_INVALID || v.status == WordStatus.WORD_HAS_JOKER)
                i--

            return if (i == 0)
                COLOR_YELLOW
            else
                if (i > 0) COLOR_GREEN else COLOR_RED
        }
    }
}
