/*
 * Draws 2D letter stones with OpenGL ES 1.x fixed-function calls: flat square quads for the stone
 * face, its shadow and a star, each textured from a bitmap. The constructor decodes the plain and
 * the inverted stone images once, keeps their raw pixels in two buffers and holds one mutable
 * bitmap with a canvas drawing into it. createTextureBitmap refills that bitmap from a buffer and
 * paints the letter, points and marks onto it. updateTextures must run with a live GL context
 * before renderShadow or renderStar draw anything, because both return early while textures is
 * null. Every draw blends with ONE, ONE_MINUS_SRC_ALPHA, so colours are passed already multiplied
 * by their alpha.
 */
package de.fenverio.wordmix.game.view2d

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.opengl.GLUtils
import android.util.Log
import de.fenverio.wordmix.R
import de.fenverio.wordmix.game.view.AbsLetterObject
import de.fenverio.wordmix.game.view.AbsLetterRenderer
import de.fenverio.wordmix.game.view.BaseRenderer
import de.fenverio.wordmix.game.view.SimpleModel
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.model.Letter
import java.nio.Buffer
import java.nio.ByteBuffer
import javax.microedition.khronos.opengles.GL10
import javax.microedition.khronos.opengles.GL11

class LetterRenderer(resources: Resources) : AbsLetterRenderer(resources) {
    private val r1 = 27.5f
    private val letter = SimpleModel(4, 2)
    private val star = SimpleModel(4, 2)
    /**
     * Mutable bitmap decoded from the inverted stone; each createTextureBitmap call overwrites and
     * returns this same instance, so a caller must finish with one result before asking for the
     * next.
     */
    private var tmpBmp: Bitmap
    private val labelPaint = Paint()
    private val specular = floatArrayOf(1.0f, 1.0f, 1.0f, 1.0f)
    private val shininess = floatArrayOf(15f)
    private val no_mat = floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f)
    /**
     * Rewritten on every renderShadow call rather than allocated per frame.
     */
    private val shadow_diffuse = floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f)
    private val star_color = floatArrayOf(1.0f, 1.0f, 1.0f, 0.0f)
    /**
     * Raw pixels of the plain stone, copied once; createTextureBitmap and updateTextures copy them
     * back into tmpBmp to start from an empty stone.
     */
    private val stone2d_blank_buffer: Buffer
    private val stone2d_inv_buffer: Buffer
    private val canvas: Canvas

    init {
        initLetter()
        initStar()
        // Larger sample sizes decode smaller bitmaps: 3 below 240 dpi, 2 for a 320 dpi screen
        // smaller than LARGE, 1 for a LARGE or bigger screen, and 1 at 480 dpi or more whatever
        // the screen size.
        var sampleSize = 3
        if (resources.displayMetrics.densityDpi >= 240) {
            val size = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

            if (size < Configuration.SCREENLAYOUT_SIZE_LARGE)
                sampleSize = 2
            else
                sampleSize = 1

            if (resources.displayMetrics.densityDpi >= 480)
                sampleSize = 1
        }

        Log.i(TAG, "Sample Size: $sampleSize")
        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        options.inSampleSize = sampleSize
        // Decoded before inMutable is set, so this bitmap is only a pixel source and is recycled
        // once its pixels are in the buffer.
        tmpBmp = BitmapFactory.decodeResource(resources, R.drawable.stone2d, options)
        stone2d_blank_buffer = ByteBuffer.allocate(tmpBmp.rowBytes * tmpBmp.height)
        tmpBmp.copyPixelsToBuffer(stone2d_blank_buffer)
        tmpBmp.recycle()
        // Only the second decode is mutable, which the Canvas built from it at the end of init
        // needs in order to draw on it.
        options.inMutable = true
        tmpBmp = BitmapFactory.decodeResource(resources, R.drawable.stone2d_inv, options)
        stone2d_inv_buffer = ByteBuffer.allocate(tmpBmp.rowBytes * tmpBmp.height)
        tmpBmp.copyPixelsToBuffer(stone2d_inv_buffer)
        canvas = Canvas(tmpBmp)
    }

    private fun initLetter() {
        // r = 27.5 × 1.078125 = 29.6484375, so the quad spans about 59.3 units on X and Z at Y =
        // 0, and the last two arguments map its corners to (0,0), (1,0), (1,1), (0,1).
        val r = r1 * 1.078125f
        //rectangle
        letter.addVertex(-r, 0.0f, -r, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f)
        letter.addVertex(r, 0.0f, -r, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f)
        letter.addVertex(r, 0.0f, r, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f)
        letter.addVertex(-r, 0.0f, r, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f)
        // Two triangles sharing the diagonal from vertex 0 to vertex 2 cover the square.
        letter.addIndex(0, 2, 1)
        letter.addIndex(0, 3, 2)
        letter.commit()
    }

    private fun initStar() {
        // Same layout as the letter quad but one unit wide.
        val r = 0.5f
        star.addVertex(-r, 0.0f, -r, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f)
        star.addVertex(r, 0.0f, -r, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f)
        star.addVertex(r, 0.0f, r, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f)
        star.addVertex(-r, 0.0f, r, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f)
        star.addIndex(0, 2, 1)
        star.addIndex(0, 3, 2)
        star.commit()
    }

    override fun updateTextures(renderer: BaseRenderer<*>, gl: GL11) {
        // Buffers tied to an earlier GL context are dropped before new textures are made.
        star.invalidateBuffers(gl)
        letter.invalidateBuffers(gl)

        // Slot 0 holds the shadow, slot 1 the star, slot 2 the letter face.
        val textures = IntArray(3)
        gl.glGenTextures(3, textures, 0)
        var bmp: Bitmap

        // shadows
        bmp = BitmapFactory.decodeResource(renderer.resources, R.drawable.stone2d_shadow)
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0])
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_NEAREST)
        // GL_GENERATE_MIPMAP is set before the level 0 upload so that upload builds the mipmap
        // chain the LINEAR_MIPMAP_NEAREST min filter samples.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE.toFloat())
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR)
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0)
        bmp.recycle()

        // texture for the star
        bmp = BitmapFactory.decodeResource(renderer.resources, R.drawable.texture_star)
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1])
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_NEAREST)
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE.toFloat())
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR)
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0)

        // temporary texture for the letters only
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[2])
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR)
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_NEAREST)
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE.toFloat())
        // Clamping keeps edge texels from wrapping in from the opposite side of the stone.
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE)
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE)
        // rewind resets the buffer position, which the earlier copy left at its end; without it
        // the copy would start at the end of the buffer.
        tmpBmp.copyPixelsFromBuffer(stone2d_blank_buffer.rewind())
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, tmpBmp, 0)

        // Published only after all three uploads, so the null checks in renderShadow and
        // renderStar never see a half-built array.
        this.textures = textures
    }

    override fun render(gl: GL11, diffuse: FloatArray) {
        // Uses the caller's diffuse colour and draws with whatever texture is currently bound.
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT_AND_DIFFUSE, diffuse, 0)
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, specular, 0)
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, shininess, 0)
        letter.bindBuffers(gl)
        gl.glEnable(GL10.GL_BLEND)
        // Culling is off only for this draw and is switched back on afterwards, not restored to an
        // earlier state.
        gl.glDisable(GL10.GL_CULL_FACE)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        letter.drawElements(gl, GL10.GL_TRIANGLES)
        gl.glEnable(GL10.GL_CULL_FACE)
        gl.glDisable(GL10.GL_BLEND)
    }

    override fun renderShadow(gl: GL11, l: Letter, visible: Boolean, ratio: Float) {
        val t = textures ?: return

        val q: Float
        var alpha: Float

        // Checked stones get a white glow (q = 1, alpha 0.35); others get a black shadow, 0.23
        // when visible and 0.20 when not.
        alpha = if (l.isChecked) {
            q = 1.0f
            0.35f
        } else {
            q = 0.0f
            if (visible) 0.23f else 0.20f
        }

        alpha *= ratio

        // Premultiplied: an unchecked, visible stone at ratio 0.5 gives alpha 0.115 and RGB 0,
        // while a checked one at ratio 1 gives all four channels 0.35.
        shadow_diffuse[0] = q * alpha
        shadow_diffuse[1] = q * alpha
        shadow_diffuse[2] = q * alpha
        shadow_diffuse[3] = alpha

        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT_AND_DIFFUSE, shadow_diffuse, 0)
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, no_mat, 0)
        // Texturing is left enabled after this call.
        gl.glEnable(GL10.GL_TEXTURE_2D)
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        gl.glBindTexture(GL10.GL_TEXTURE_2D, t[0])
        letter.bindBuffers(gl)
        letter.drawElements(gl, GL10.GL_TRIANGLES)
        gl.glDisable(GL10.GL_BLEND)
    }

    override fun renderStar(gl: GL11, alpha: Float) {
        val t = textures ?: return

        // All four channels equal alpha, so alpha 0.4 gives (0.4, 0.4, 0.4, 0.4), and alpha 0 adds
        // nothing under this blend.
        star_color[0] = alpha
        star_color[1] = alpha
        star_color[2] = alpha
        star_color[3] = alpha
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT_AND_DIFFUSE, star_color, 0)
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, no_mat, 0)
        gl.glEnable(GL10.GL_TEXTURE_2D)
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        gl.glBindTexture(GL10.GL_TEXTURE_2D, t[1])
        star.bindBuffers(gl)
        star.drawElements(gl, GL10.GL_TRIANGLES)
        gl.glDisable(GL10.GL_BLEND)
        gl.glDisable(GL10.GL_TEXTURE_2D)
    }

    override fun createTextureBitmap(o: AbsLetterObject): Bitmap {
        val letter = o.letter
        // Checked letters start from the inverted stone and all others from the plain one.
        val buffer = if (letter!!.isChecked) stone2d_inv_buffer else stone2d_blank_buffer
        tmpBmp.copyPixelsFromBuffer(buffer!!.rewind())

        // Align, size and colour are reset here because later steps in this method change them on
        // the shared paint.
        labelPaint.isAntiAlias = true
        labelPaint.typeface = Typeface.DEFAULT_BOLD
        labelPaint.textAlign = Paint.Align.CENTER

        val ch = letter.currentFace
        val alt = language.alternativePresentation(ch)
        val letterStr = language.formatLetterForDisplay(ch)

        val width = tmpBmp.width
        val height = tmpBmp.height
        val x = width / 2
        val y = height / 2

        // With a 200 px wide bitmap: three or more characters get 100 px, two characters 114 px
        // (100 px if there is an alternative), one character 126 px.
        if (letterStr!!.length > 2)
            labelPaint.textSize = width * 0.5f
        else if (letterStr.length > 1)
            labelPaint.textSize = width * (if (alt == null) 0.57f else 0.5f)
        else
            labelPaint.textSize = width * 0.63f

        // Joker letters are drawn in a faint grey (alpha 80) and others in opaque grey; checked
        // letters switch to near-white, overriding both.
        if (Language.isJoker(letter.currentLetter))
            labelPaint.color = Color.argb(80, 64, 64, 64)
        else
            labelPaint.color = Color.argb(255, 64, 64, 64)
        if (letter.isChecked)
            labelPaint.color = Color.argb(240, 240, 240, 240)

        // The joker face is a square with a radius of 0.3 × width around the centre, tinted with
        // the label colour by multiplication; other text is centred horizontally with its baseline
        // 0.21 × width below the centre.
        if (Language.isJoker(letterStr)) {
            jokerFaceDrawable!!.setColorFilter(labelPaint.color, PorterDuff.Mode.MULTIPLY)
            val radius = (width * 0.3).toInt()
            jokerFaceDrawable!!.setBounds(x - radius, y - radius, x + radius, y + radius)
            jokerFaceDrawable!!.draw(canvas)
        } else
            canvas.drawText(letterStr, x.toFloat(), y + width * 0.21f, labelPaint)

        if (letter.isChecked) {
            // The check mark sits in the lower right quarter: with width 200, from (x + 31, y +
            // 31) to (x + 71, y + 76).
            checkOkDrawable!!.setBounds(x + (width / 6.4).toInt(), y + (width / 6.4).toInt(),
                    x + (width / 2.8).toInt(), y + (width / 2.6).toInt())
            checkOkDrawable!!.draw(canvas)
        } else if (letter.points > 0) {
            // Points are shown only on unchecked stones with a positive value, right-aligned near
            // the lower right edge.
            labelPaint.textSize = width * 0.23f
            labelPaint.textAlign = Paint.Align.RIGHT
            canvas.drawText(letter.points.toString(), x + width * 0.43f, y + height / 2.5f, labelPaint)
        }

        // The alternative presentation is drawn small and faint in the upper right corner.
        if (alt != null) {
            labelPaint.textSize = width * 0.18f
            labelPaint.textAlign = Paint.Align.RIGHT
            labelPaint.setColor(Color.argb(130, 64, 64, 64))
            canvas.drawText(alt, x + width * 0.43f, y - height * 0.28f, labelPaint)
        }

        // Jokers never get the "..." mark; other letters get it when the language returns a face
        // list for them.
        val hasAlts = !Language.isJoker(letter.currentLetter) && (language.getAvailableFaces(letter.currentLetter) != null)
        if (hasAlts) {
            labelPaint.setColor(Color.argb(104, 64, 64, 64))
            labelPaint.textSize = width / 4.8f
            labelPaint.textAlign = Paint.Align.CENTER
            canvas.drawText("...", x - 0.25f * width, y + width * 0.35f, labelPaint)
        }

        // Returns the shared bitmap, not a copy.
        return tmpBmp
    }

    companion object {
        private val TAG: String = LetterRenderer::class.java.simpleName
    }
}
