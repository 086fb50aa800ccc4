/*
 * Builds the textured stone images for letter tiles and draws one shared quad with them through
 * OpenGL ES 2.0. The constructor decodes the blank and inverted stone bitmaps once, keeps their
 * pixels in byte buffers and makes the inverted bitmap a reusable canvas target. updateTextures
 * must run where the GL context is current, before any drawing, and creates a shadow texture and a
 * label texture. createTextureBitmap repaints that single shared bitmap for one letter on every
 * call. render and renderShadow draw the quad with premultiplied-alpha blending.
 */
package de.fenverio.ui.game.view2d.gles20

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.opengl.GLES20.*
import android.opengl.GLUtils
import android.util.Log

import androidx.core.content.ContextCompat

import de.fenverio.ui.game.R
import de.fenverio.view.AbsLetterObject
import de.fenverio.view.gles20.Shader
import de.fenverio.view.gles20.SimpleModel
import de.fenverio.wordmix.extensions.getAvailableFaces
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.isJoker
import de.fenverio.wordmix.language.impl.English
import de.fenverio.wordmix.model.Letter

import java.nio.Buffer
import java.nio.ByteBuffer

import kotlin.collections.listOf

class LetterRenderer(context: Context) {
    private val resources: Resources = context.resources

    private val r1 = 27.5f
    /**
     * Filled once by initLetter in the constructor and shared by render and renderShadow for every
     * letter.
     */
    private val letter = SimpleModel(4, 2)

    /**
     * Holds two texture names, the shadow at index 0 and the label at index 1. It stays null until
     * updateTextures has run, and renderShadow checks for that.
     */
    var textures: IntArray? = null
        private set

    /*
     * A flat quad facing up, slightly larger than the stone itself,
     * with texture coordinates covering the whole texture.
     */
    private fun initLetter() {
        // Half extents of the quad: 27.5 × 1.078125 ≈ 29.65, so the quad spans about 59.3 units on
        // each side.
        val w = r1 * 1.078125f
        val h = r1 * 1.078125f
        letter.addVertex(-w, 0f, -h, 0f, 1f, 0f, 0f, 0f)
        letter.addVertex(w, 0f, -h, 0f, 1f, 0f, 1f, 0f)
        letter.addVertex(w, 0f, h, 0f, 1f, 0f, 1f, 1f)
        letter.addVertex(-w, 0f, h, 0f, 1f, 0f, 0f, 1f)
        // Two triangles that share vertices 0 and 2 cover the whole quad.
        letter.addIndex(0, 2, 1)
        letter.addIndex(0, 3, 2)
        letter.commit()
    }

    private val labelPaint = Paint()
    private var language: Language = English(LanguageOptions())
    private val shadowColor = floatArrayOf(
        0f, 0f, 0f, 1f,
        0f, 0f, 0f, 0f,
        0f, 0f, 0f, 0f,
        1f, 0f, 1f, 0f
    )

    fun setLanguage(language: Language) {
        this.language = language
    }

    private val jokerFaceDrawable = checkNotNull(ContextCompat.getDrawable(context, R.drawable.joker_face)).also { it.isFilterBitmap = true }
    private val checkOkDrawable = checkNotNull(ContextCompat.getDrawable(context, R.drawable.check_ok)).also { it.isFilterBitmap = true }

    private val stone2d_blank_buffer: Buffer
    private val stone2d_inv_buffer: Buffer
    private val canvas: Canvas
    private var tmpBmp: Bitmap

    init {
        initLetter()

        // A sample size of 3 is used below 240 dpi and 2 from 240 dpi, which halves width and
        // height. Full size is used on large screens or from 480 dpi. For example, 320 dpi on a
        // normal screen decodes at half size.
        var sample = 3
        if (resources.displayMetrics.densityDpi >= 240) {
            val size = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            sample = 2
            if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) sample = 1
            if (resources.displayMetrics.densityDpi >= 480)
                sample = 1
        }
        Log.i(TAG, "Sample Size: $sample")
        val opts = BitmapFactory.Options()
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888
        opts.inSampleSize = sample
        tmpBmp = BitmapFactory.decodeResource(resources, R.drawable.stone2d, opts)

        // The buffer is sized for the whole decoded bitmap. After the copy, the blank stone's
        // pixels live only here, because the bitmap is recycled.
        stone2d_blank_buffer = ByteBuffer.allocate(tmpBmp.rowBytes * tmpBmp.height)
        tmpBmp.copyPixelsToBuffer(stone2d_blank_buffer)
        tmpBmp.recycle()

        // the inverted stone stays mutable and is used as drawing target for the labels
        opts.inMutable = true
        // tmpBmp is decoded with the same options, so both stones share a sample size.
        // copyPixelsFromBuffer later needs the saved buffers to hold at least as many bytes as
        // this bitmap.
        tmpBmp = BitmapFactory.decodeResource(resources, R.drawable.stone2d_inv, opts)
        stone2d_inv_buffer = ByteBuffer.allocate(tmpBmp.rowBytes * tmpBmp.height)
        tmpBmp.copyPixelsToBuffer(stone2d_inv_buffer)
        canvas = Canvas(tmpBmp)
    }

    fun updateTextures() {
        letter.invalidateBuffers()
        // The GL calls below need a current GL context on the calling thread.
        val names = IntArray(2)
        glGenTextures(2, names, 0)

        // first get the shadow
        var bmp = BitmapFactory.decodeResource(resources, R.drawable.stone2d_shadow)
        glBindTexture(GL_TEXTURE_2D, names[0])
        // Mipmapped minification relies on the glGenerateMipmap call after each upload.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bmp, 0)
        glGenerateMipmap(GL_TEXTURE_2D)

        // then the label
        glBindTexture(GL_TEXTURE_2D, names[1])
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
        // rewind resets the position that the constructor's copy left at the buffer's end; without
        // it, nothing would be read. The label texture starts as a blank stone.
        tmpBmp.copyPixelsFromBuffer(stone2d_blank_buffer.rewind())
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, tmpBmp, 0)
        glGenerateMipmap(GL_TEXTURE_2D)
        // Assigned last, so renderShadow only sees the names after both textures are uploaded.
        textures = names
    }

    /**
     * Binds no texture, so it draws with whichever texture the caller bound. The blend function
     * expects colors premultiplied by alpha.
     */
    fun render(color: FloatArray) {
        Shader.setMaterial(color)

        letter.bindBuffers()
        glEnable(GL_BLEND)
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA)
        letter.drawElements(GL_TRIANGLES)
        glDisable(GL_BLEND)
    }

    fun renderShadow(l: Letter, selected: Boolean, alpha: Float) {
        // don't render shadows, if the textures have not been created yet
        val textures = textures ?: return

        // Checked letters get a white premultiplied shadow and others a black one. With alpha 1, a
        // checked letter gives (0.35, 0.35, 0.35, 0.35), a selected one (0, 0, 0, 0.23) and an
        // unselected one (0, 0, 0, 0.20). Only the first four entries of shadowColor are
        // rewritten.
        val isLocked = l.isChecked
        val d = if (isLocked) 1f else 0f
        val a = alpha * if (isLocked) 0.35f else if (selected) 0.23f else 0.20f
        shadowColor[0] = d * a
        shadowColor[1] = d * a
        shadowColor[2] = d * a
        shadowColor[3] = a
        Shader.setMaterial(shadowColor)

        glEnable(GL_BLEND)
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA)
        glBindTexture(GL_TEXTURE_2D, textures[0])
        letter.bindBuffers()
        letter.drawElements(GL_TRIANGLES)
        glDisable(GL_BLEND)
    }

    /**
     * Returns the shared tmpBmp, not a copy, so the caller must use the result before the next
     * call repaints it.
     */
    fun createTextureBitmap(o: AbsLetterObject) = with(o.letter) {
        // Restores the untouched background first, since the previous call drew into the same
        // bitmap. Checked letters use the inverted stone.
        tmpBmp.copyPixelsFromBuffer((if (isChecked) stone2d_inv_buffer else stone2d_blank_buffer).rewind())

        // Resets the alignment because later steps leave labelPaint right-aligned.
        labelPaint.apply {
            isAntiAlias = true
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }

        val face = currentFace
        val w = tmpBmp.width
        val h = tmpBmp.height
        val hw = w / 2
        val hh = h / 2

        val alternative = language.alternativePresentation(listOf(face))
        val label = language.formatLetterForDisplay(face)

        labelPaint.apply {
            // For a 100-pixel-wide stone: one character at 63, two at 57 (or 50 when an
            // alternative is shown), and three or more at 50.
            textSize = when {
                label.length > 2 -> w * 0.5f
                label.length > 1 -> w * (if (alternative != null) 0.5f else 0.57f)
                else -> w * 0.63f
            }
        }

        // Jokers are drawn faint (alpha 80). Checked letters override either color with
        // near-white.
        if (isJoker(currentLetter)) {
            labelPaint.color = Color.argb(80, 64, 64, 64)
        } else {
            labelPaint.color = Color.argb(255, 64, 64, 64)
        }
        if (isChecked) {
            labelPaint.color = Color.argb(240, 240, 240, 240)
        }

        if (isJoker(label)) {
            jokerFaceDrawable.setColorFilter(labelPaint.color, PorterDuff.Mode.MULTIPLY)
            // A square of 0.6 w centred on the stone, e.g. 60 × 60 for w = 100, tinted by the
            // label color.
            val x = (w * 0.3).toInt()
            jokerFaceDrawable.setBounds(hw - x, hh - x, hw + x, hh + x)
            jokerFaceDrawable.draw(canvas)
        } else {
            // drawText takes the baseline, which here lies 0.21 w below the centre.
            canvas.drawText(label, hw.toFloat(), hh + w * 0.21f, labelPaint)
        }

        if (isChecked) {
            // Check mark in the lower right: for w = h = 100 it spans from (65, 65) to (85, 88).
            checkOkDrawable.setBounds((hw + w / 6.4).toInt(), (hh + w / 6.4).toInt(), (hw + w / 2.8).toInt(), (hh + w / 2.6).toInt())
            checkOkDrawable.draw(canvas)
        } else {
            // Points are right-aligned with the right edge at hw + 0.43 w and the baseline at hh +
            // 0.4 h. Zero points are not drawn.
            if (points > 0) {
                labelPaint.textSize = w * 0.23f
                labelPaint.textAlign = Paint.Align.RIGHT
                canvas.drawText(points.toString(), 0.43f * w + hw, h / 2.5f + hh, labelPaint)
            }
        }

        // The alternative presentation goes small and grey in the top right, with its baseline
        // 0.28 h above the centre.
        if (alternative != null) {
            labelPaint.textSize = w * 0.18f
            labelPaint.textAlign = Paint.Align.RIGHT
            labelPaint.color = Color.argb(130, 64, 64, 64)
            canvas.drawText(alternative, 0.43f * w + hw, -0.28f * h + hh, labelPaint)
        }

        // possible faces
        when {
            isJoker(currentLetter) -> Unit
            language.getAvailableFaces(currentLetter) != null -> {
                labelPaint.color = Color.argb(104, 64, 64, 64)
                labelPaint.textSize = w / 4.8f
                labelPaint.textAlign = Paint.Align.CENTER

                canvas.drawText(
                        "...",
                        -0.25f * w + hw,
                        0.35f * w + hh, labelPaint
                )
            }
        }

        return@with tmpBmp
    }

    companion object {
        private val TAG = LetterRenderer::class.java.simpleName
    }
}
