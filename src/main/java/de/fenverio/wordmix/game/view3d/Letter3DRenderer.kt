/*
 * Builds three meshes for OpenGL ES 1.x (a cube with bevelled edges for the letter, a flat shadow
 * square and a small star square) and paints a letter's four faces into one shared label bitmap.
 * The constructor builds every mesh once and sizes the bitmap by screen density. updateTextures
 * must run with a live GL context before renderShadow or renderStar draw anything, because both
 * return early while textures is null. createTextureBitmap reuses the same bitmap and canvas for
 * every letter, so each call overwrites the previous picture. Each render method sets its own
 * material before drawing.
 */
package de.fenverio.wordmix.game.view3d

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.Align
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

import javax.microedition.khronos.opengles.GL10.GL_AMBIENT_AND_DIFFUSE
import javax.microedition.khronos.opengles.GL10.GL_BLEND
import javax.microedition.khronos.opengles.GL10.GL_FRONT_AND_BACK
import javax.microedition.khronos.opengles.GL10.GL_LINEAR
import javax.microedition.khronos.opengles.GL10.GL_ONE
import javax.microedition.khronos.opengles.GL10.GL_ONE_MINUS_SRC_ALPHA
import javax.microedition.khronos.opengles.GL10.GL_SHININESS
import javax.microedition.khronos.opengles.GL10.GL_SPECULAR
import javax.microedition.khronos.opengles.GL10.GL_TEXTURE_2D
import javax.microedition.khronos.opengles.GL10.GL_TEXTURE_MAG_FILTER
import javax.microedition.khronos.opengles.GL10.GL_TEXTURE_MIN_FILTER
import javax.microedition.khronos.opengles.GL10.GL_TRIANGLES
import javax.microedition.khronos.opengles.GL11

class Letter3DRenderer(resources: Resources) : AbsLetterRenderer(resources) {
    private val numVertices = 56
    private val numTriangles = 46
    /**
     * Room for 56 vertices, exactly the 12 + 12 + 8 + 8 + 8 + 8 that initModel adds.
     */
    private val letter = SimpleModel(56, 46)
    private val shadow = SimpleModel(4, 2)
    private val star = SimpleModel(4, 2)
    /**
     * The bitmap, canvas and paint are shared by every call to createTextureBitmap, so the caller
     * must use the returned bitmap before the next call repaints it.
     */
    private val bitmap: Bitmap
    private val canvas: Canvas
    private val labelPaint: Paint

    private val specular = floatArrayOf(1f, 1f, 1f, 1f)
    private val shininess = floatArrayOf(15.0f)
    private val noMat = floatArrayOf(0f, 0f, 0f, 1f)
    /**
     * starColor and shadowDiffuse are overwritten on each draw call and passed straight to
     * glMaterialfv, so they hold only the latest alpha.
     */
    private val starColor = floatArrayOf(1f, 1f, 1f, 0f)
    private val shadowDiffuse = floatArrayOf(1f, 1f, 1f, 0.45f)

    init {
        initModel()
        initShadow()
        initStar()

        // Both sizes are powers of two. At density 2.0 the texture is 256 px, so each face cell in
        // createTextureBitmap is 128 px; at density 1.5 it is 128 px with 64 px cells.
        val texture_size = if (resources.displayMetrics.density > 1.6f) 256 else 128

        Log.d("LetterRenderer", "texture_size = $texture_size")

        // RGB_565 has no alpha channel, so translucent label colours are blended into the opaque
        // background when they are drawn.
        bitmap = Bitmap.createBitmap(texture_size, texture_size, Bitmap.Config.RGB_565)
        canvas = Canvas(bitmap)

        labelPaint = Paint().apply {
            isAntiAlias = true
        }
    }

    private fun initModel() {
        // d: half edge length of the cube, e: where the bevelled edges start, p: normal component of the bevels
        val d = 27.5f
        // e is 0.72 of d (19.8 / 27.5). The texture coordinates 0.07 and 0.43 repeat this ratio
        // inside a half-width cell: 0.25 ± 0.18.
        val e = 19.800001f
        val p = 0.9f

        // The last two values of each vertex pick a cell of the 2x2 label bitmap. Top and bottom
        // use the cell of face 0, left uses face 1, front and back use face 2, and right uses face
        // 3.
        val l = letter

        // top
        l.addVertex(-e, d, d, 0f, 1f, p, 0.06999999f, 0.5f)
        l.addVertex(e, d, d, 0f, 1f, p, 0.43f, 0.5f)
        l.addVertex(e, d, -d, 0f, 1f, -p, 0.43f, 0f)
        l.addVertex(-e, d, -d, 0f, 1f, -p, 0.06999999f, 0f)
        l.addVertex(-d, d, e, -p, 1f, 0f, 0f, 0.43f)
        l.addVertex(d, d, e, p, 1f, 0f, 0.5f, 0.43f)
        l.addVertex(d, d, -e, p, 1f, 0f, 0.5f, 0.06999999f)
        l.addVertex(-d, d, -e, -p, 1f, 0f, 0f, 0.06999999f)
        l.addVertex(-d, e, d, -p, 0f, p, 0f, 0.5f)
        l.addVertex(d, e, d, p, 0f, p, 0.5f, 0.5f)
        l.addVertex(d, e, -d, p, 0f, -p, 0.5f, 0f)
        l.addVertex(-d, e, -d, -p, 0f, -p, 0f, 0f)
        // The first argument equals the number of vertices added before this group (0, 12, 24, 32,
        // 40, 48), so the other three count from the group's first vertex.
        l.addIndex(0, 0, 1, 2)
        l.addIndex(0, 0, 2, 3)
        l.addIndex(0, 4, 0, 3)
        l.addIndex(0, 4, 3, 7)
        l.addIndex(0, 1, 5, 6)
        l.addIndex(0, 1, 6, 2)
        l.addIndex(0, 2, 6, 10)
        l.addIndex(0, 7, 3, 11)
        l.addIndex(0, 4, 8, 0)
        l.addIndex(0, 1, 9, 5)

        // bottom
        l.addVertex(-e, -d, d, 0f, -1f, p, 0.43f, 0.5f)
        l.addVertex(e, -d, d, 0f, -1f, p, 0.06999999f, 0.5f)
        l.addVertex(e, -d, -d, 0f, -1f, -p, 0.06999999f, 0f)
        l.addVertex(-e, -d, -d, 0f, -1f, -p, 0.43f, 0f)
        l.addVertex(-d, -d, e, -p, -1f, 0f, 0.5f, 0.43f)
        l.addVertex(d, -d, e, p, -1f, 0f, 0f, 0.43f)
        l.addVertex(d, -d, -e, p, -1f, 0f, 0f, 0.06999999f)
        l.addVertex(-d, -d, -e, -p, -1f, 0f, 0.5f, 0.06999999f)
        l.addVertex(-d, -e, d, -p, 0f, p, 0.5f, 0.5f)
        l.addVertex(d, -e, d, p, 0f, p, 0f, 0.5f)
        l.addVertex(d, -e, -d, p, 0f, -p, 0f, 0f)
        l.addVertex(-d, -e, -d, -p, 0f, -p, 0.5f, 0f)
        // The order of the last two indices is swapped against the top group, so these triangles
        // wind the other way on the mirrored face.
        l.addIndex(12, 0, 2, 1)
        l.addIndex(12, 0, 3, 2)
        l.addIndex(12, 4, 3, 0)
        l.addIndex(12, 4, 7, 3)
        l.addIndex(12, 1, 6, 5)
        l.addIndex(12, 1, 2, 6)
        l.addIndex(12, 2, 10, 6)
        l.addIndex(12, 7, 11, 3)
        l.addIndex(12, 4, 0, 8)
        l.addIndex(12, 1, 5, 9)

        // left
        l.addVertex(-d, -e, d, -1f, 0f, p, 0.5f, 0.93f)
        l.addVertex(-d, e, d, -1f, 0f, p, 0.5f, 0.57f)
        l.addVertex(-d, e, -d, -1f, 0f, -p, 0f, 0.57f)
        l.addVertex(-d, -e, -d, -1f, 0f, -p, 0f, 0.93f)
        l.addVertex(-d, -d, e, -1f, -p, 0f, 0.43f, 1f)
        l.addVertex(-d, d, e, -1f, p, 0f, 0.43f, 0.5f)
        l.addVertex(-d, d, -e, -1f, p, 0f, 0.06999999f, 0.5f)
        l.addVertex(-d, -d, -e, -1f, -p, 0f, 0.06999999f, 1f)
        l.addIndex(24, 0, 1, 2)
        l.addIndex(24, 0, 2, 3)
        l.addIndex(24, 4, 0, 3)
        l.addIndex(24, 4, 3, 7)
        l.addIndex(24, 1, 5, 6)
        l.addIndex(24, 1, 6, 2)

        // right
        l.addVertex(d, -e, d, 1f, 0f, p, 0.5f, 0.93f)
        l.addVertex(d, e, d, 1f, 0f, p, 0.5f, 0.57f)
        l.addVertex(d, e, -d, 1f, 0f, -p, 1f, 0.57f)
        l.addVertex(d, -e, -d, 1f, 0f, -p, 1f, 0.93f)
        l.addVertex(d, -d, e, 1f, -p, 0f, 0.57f, 1f)
        l.addVertex(d, d, e, 1f, p, 0f, 0.57f, 0.5f)
        l.addVertex(d, d, -e, 1f, p, 0f, 0.93f, 0.5f)
        l.addVertex(d, -d, -e, 1f, -p, 0f, 0.93f, 1f)
        // This is reversed against the left group for the same reason the bottom is reversed
        // against the top.
        l.addIndex(32, 0, 2, 1)
        l.addIndex(32, 0, 3, 2)
        l.addIndex(32, 4, 3, 0)
        l.addIndex(32, 4, 7, 3)
        l.addIndex(32, 1, 6, 5)
        l.addIndex(32, 1, 2, 6)

        // front
        l.addVertex(e, -d, d, 0f, -p, 1f, 0.93f, 0.5f)
        l.addVertex(e, d, d, 0f, p, 1f, 0.93f, 0f)
        l.addVertex(-e, d, d, 0f, p, 1f, 0.57f, 0f)
        l.addVertex(-e, -d, d, 0f, -p, 1f, 0.57f, 0.5f)
        l.addVertex(d, -e, d, p, 0f, 1f, 1f, 0.43f)
        l.addVertex(d, e, d, p, 0f, 1f, 1f, 0.06999999f)
        l.addVertex(-d, e, d, -p, 0f, 1f, 0.5f, 0.06999999f)
        l.addVertex(-d, -e, d, -p, 0f, 1f, 0.5f, 0.43f)
        l.addIndex(40, 0, 1, 2)
        l.addIndex(40, 0, 2, 3)
        l.addIndex(40, 0, 4, 5)
        l.addIndex(40, 0, 5, 1)
        l.addIndex(40, 3, 2, 6)
        l.addIndex(40, 3, 6, 7)

        // back
        l.addVertex(e, -d, -d, 0f, -p, -1f, 0.57f, 0.5f)
        l.addVertex(e, d, -d, 0f, p, -1f, 0.57f, 0f)
        l.addVertex(-e, d, -d, 0f, p, -1f, 0.93f, 0f)
        l.addVertex(-e, -d, -d, 0f, -p, -1f, 0.93f, 0.5f)
        l.addVertex(d, -e, -d, p, 0f, -1f, 0.5f, 0.43f)
        l.addVertex(d, e, -d, p, 0f, -1f, 0.5f, 0.06999999f)
        l.addVertex(-d, e, -d, -p, 0f, -1f, 1f, 0.06999999f)
        l.addVertex(-d, -e, -d, -p, 0f, -1f, 1f, 0.43f)
        l.addIndex(48, 0, 2, 1)
        l.addIndex(48, 0, 3, 2)
        l.addIndex(48, 0, 5, 4)
        l.addIndex(48, 0, 1, 5)
        l.addIndex(48, 3, 6, 2)
        l.addIndex(48, 3, 7, 6)

        l.commit()
    }

    private fun initShadow() {
        val s = shadow
        // The square is 88 units wide, 1.6 times the 55-unit cube edge, and lies flat in the y = 0
        // plane.
        val d = 44f
        s.addVertex(-d, 0f, -d, 0f, 1f, 0f, 0f, 0f)
        s.addVertex(+d, 0f, -d, 0f, 1f, 0f, 1f, 0f)
        s.addVertex(+d, 0f, +d, 0f, 1f, 0f, 1f, 1f)
        s.addVertex(-d, 0f, +d, 0f, 1f, 0f, 0f, 1f)
        s.addIndex(0, 2, 1)
        s.addIndex(0, 3, 2)
        s.commit()
    }

    private fun initStar() {
        val s = star
        // This is a unit square centred on the origin in the y = 0 plane.
        s.addVertex(-0.5f, 0f, -0.5f, 0f, 1f, 0f, 0f, 0f)
        s.addVertex(+0.5f, 0f, -0.5f, 0f, 1f, 0f, 1f, 0f)
        s.addVertex(+0.5f, 0f, +0.5f, 0f, 1f, 0f, 1f, 1f)
        s.addVertex(-0.5f, 0f, +0.5f, 0f, 1f, 0f, 0f, 1f)
        s.addIndex(0, 2, 1)
        s.addIndex(0, 3, 2)
        s.commit()
    }

    /**
     * Buffers of all three meshes are invalidated here. Two texture names are created: index 0
     * holds the shadow and index 1 holds the star.
     */
    override fun updateTextures(renderer: BaseRenderer<*>, gl: GL11) {
        star.invalidateBuffers(gl)
        letter.invalidateBuffers(gl)
        shadow.invalidateBuffers(gl)

        val texture = IntArray(2)
        gl.glGenTextures(2, texture, 0)

        // From this line on, shadow in this method means the decoded bitmap, which hides the mesh
        // field that was invalidated above.
        val shadow = BitmapFactory.decodeResource(renderer.resources, R.drawable.shadow)
        gl.glBindTexture(GL_TEXTURE_2D, texture[0])
        gl.glTexParameterx(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
        gl.glTexParameterx(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, shadow, 0)
        // Once texImage2D has uploaded the pixels, the decoded bitmap is no longer read here.
        shadow.recycle()

        val texture_star = BitmapFactory.decodeResource(renderer.resources, R.drawable.texture_star)
        gl.glBindTexture(GL_TEXTURE_2D, texture[1])
        gl.glTexParameterx(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
        gl.glTexParameterx(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, texture_star, 0)
        texture_star.recycle()

        // The array is stored only after both uploads, and renderShadow and renderStar wait for
        // it.
        this.textures = texture
    }

    override fun createTextureBitmap(o: AbsLetterObject): Bitmap? {
        val canvas = this.canvas
        val bitmap = this.bitmap

        val letter = o.letter

        // Face i goes in column i / 2 and row i % 2. With a 256 px bitmap the cell centres are
        // (64,64), (64,192), (192,64) and (192,192) for i = 0 to 3.
        val bitmap_size = bitmap.width / 2

        // A checked letter gets a dark grey background, and every face label later switches to
        // light grey.
        if (letter.isChecked)
            canvas.drawColor(Color.argb(255, 72, 72, 72))
        else
            canvas.drawColor(Color.WHITE)

        for (i in 0..3) {
            val l = letter.getCurrentLetter(i)		// The letter in its internal representation
            val c = letter.getCurrentFace(i)		// The letter as language-dependent face
            val x = i / 2 * bitmap_size + bitmap_size / 2
            val y = i % 2 * bitmap_size + bitmap_size / 2

            // Typeface, alignment and size are reset on each pass, because the points, hint and
            // corner text below change them.
            labelPaint.setTypeface(Typeface.DEFAULT_BOLD)
            labelPaint.textAlign = Align.CENTER
            labelPaint.textSize = bitmap_size * 0.63f

            val alternative = language.alternativePresentation(c)
            val formatted = language.formatLetterForDisplay(c)

            // With 128 px cells the text size is 80.6 px for one character, 73 px for two and 64
            // px for three or more.
            if (formatted.length > 2) {
                labelPaint.textSize = bitmap_size * 0.5f
            } else if (formatted.length > 1) {
                labelPaint.textSize = bitmap_size * 0.57f
            }

            // Jokers appear lighter
            if (Language.isJoker(l)) {
                labelPaint.color = Color.argb(80, 64, 64, 64)
            } else {
                labelPaint.color = Color.argb(255, 64, 64, 64)
            }
            // Being checked overrides the lighter joker colour.
            if (letter.isChecked)
                labelPaint.color = Color.argb(240, 240, 240, 240)

            // big letter
            if (Language.isJoker(formatted)) {
                jokerFaceDrawable.setColorFilter(labelPaint.color, PorterDuff.Mode.MULTIPLY)
                // W is 30% of the cell, so a 128 px cell gets a 76 px square for the joker image,
                // tinted with the current label colour.
                val W = (bitmap_size * 0.30).toInt()
                jokerFaceDrawable.setBounds(x - W, y - W, x + W, y + W)
                jokerFaceDrawable.draw(this.canvas)
            } else {
                // The centre-aligned text is drawn on a baseline 0.21 of a cell below the centre,
                // so the glyphs sit around the cell centre.
                canvas.drawText(formatted, x.toFloat(), y + bitmap_size * 0.21f, labelPaint)
            }


            // On face 0 of a checked letter the check mark takes the place of the points. In a 128
            // px cell its bounds run from x+20 to x+45 and from y+20 to y+49, in the lower-right
            // part of the cell.
            if (i == 0 && letter.isChecked) {
                checkOkDrawable.setBounds(
                    x + (bitmap_size / 6.4).toInt(),
                    y + (bitmap_size / 6.4).toInt(),
                    x + (bitmap_size / 2.8).toInt(),
                    y + (bitmap_size / 2.6).toInt()
                )
                checkOkDrawable.draw(this.canvas)
            } else if (language.getPoints(l) > 0) {
                // points
                labelPaint.textSize = bitmap_size * 0.23f
                // The points are right-aligned at 0.43 of a cell right of the centre and 0.4 below
                // it.
                labelPaint.textAlign = Align.RIGHT
                this.canvas.drawText(
                    language.getPoints(l).toString(), x + bitmap_size * 0.43f, y + bitmap_size / 2.5f,
                    labelPaint
                )
            }

            // alternative presentation in the upper right corner
            if (alternative != null) {
                labelPaint.textSize = bitmap_size * 0.21f
                labelPaint.textAlign = Align.RIGHT
                // The colour is set directly, so the checked colour does not affect this corner
                // text.
                labelPaint.color = Color.argb(130, 64, 64, 64)
                canvas.drawText(
                    alternative, x + bitmap_size * 0.43f,
                    y - bitmap_size * 0.29f, labelPaint
                )
            }

            // indicate other possibilities
            if (i == 0 && !Language.isJoker(l) && language.getAvailableFaces(l) != null) {
                labelPaint.color = Color.argb(104, 64, 64, 64)
                labelPaint.textSize = bitmap_size / 4.8f
                labelPaint.textAlign = Align.CENTER
                canvas.drawText("...", x - bitmap_size * 0.25f, y + bitmap_size * 0.35f, labelPaint)
            }
        }

        return bitmap
    }

    override fun render(gl: GL11, diffuse: FloatArray) {
        // The colour passed in by the caller goes into ambient and diffuse. The blend and texture
        // state are left as the caller set them.
        gl.glMaterialfv(GL_FRONT_AND_BACK, GL_AMBIENT_AND_DIFFUSE, diffuse, 0)
        gl.glMaterialfv(GL_FRONT_AND_BACK, GL_SPECULAR, specular, 0)
        gl.glMaterialfv(GL_FRONT_AND_BACK, GL_SHININESS, shininess, 0)

        letter.bindBuffers(gl)
        letter.drawElements(gl, GL_TRIANGLES)
    }

    override fun renderShadow(gl: GL11, l: Letter, enabled: Boolean, alpha: Float) {
        val textures = this.textures ?: return

        // A full alpha of 1 gives 0.45, and 0.5 gives 0.225.
        shadowDiffuse[3] = alpha * 0.45f
        gl.glMaterialfv(GL_FRONT_AND_BACK, GL_AMBIENT_AND_DIFFUSE, shadowDiffuse, 0)
        gl.glMaterialfv(GL_FRONT_AND_BACK, GL_SPECULAR, noMat, 0)

        gl.glEnable(GL_TEXTURE_2D)
        gl.glEnable(GL_BLEND)
        // With GL_ONE as the source factor the source colour is added unscaled, while the
        // destination is scaled by one minus the source alpha.
        gl.glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA)

        gl.glBindTexture(GL_TEXTURE_2D, textures[0])
        shadow.bindBuffers(gl)
        shadow.drawElements(gl, GL_TRIANGLES)

        // Blending is switched off again here, but GL_TEXTURE_2D stays enabled for whatever is
        // drawn next.
        gl.glDisable(GL_BLEND)
    }

    override fun renderStar(gl: GL11, alpha: Float) {
        val textures = this.textures
        if (textures == null) return
        // All four channels get the same alpha. For example, 0.5 gives (0.5, 0.5, 0.5, 0.5), a
        // premultiplied white that suits the GL_ONE source factor below.
        starColor[0] = alpha
        starColor[1] = alpha
        starColor[2] = alpha
        starColor[3] = alpha

        gl.glMaterialfv(GL_FRONT_AND_BACK, GL_AMBIENT_AND_DIFFUSE, starColor, 0)
        gl.glMaterialfv(GL_FRONT_AND_BACK, GL_SPECULAR, noMat, 0)

        gl.glEnable(GL_TEXTURE_2D)
        gl.glEnable(GL_BLEND)
        gl.glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA)
        gl.glBindTexture(GL_TEXTURE_2D, textures[1])
        star.bindBuffers(gl)
        star.drawElements(gl, GL_TRIANGLES)
        gl.glDisable(GL_BLEND)
        gl.glDisable(GL_TEXTURE_2D)
    }
}
