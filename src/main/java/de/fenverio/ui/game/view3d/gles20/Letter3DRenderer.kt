/*
 * Builds one bevelled cube mesh and one flat shadow quad, and draws a 2×2 grid of letter faces
 * into a single reusable bitmap. Both meshes are filled and committed once in init; their buffers
 * are invalidated and the shadow and star textures are regenerated in updateTextures, which must
 * run on the thread that owns the current GL context before renderShadow can draw anything.
 * createTextureBitmap paints four faces into quadrants that the cube's texture coordinates
 * address: i = 0 for top and bottom, 1 for left, 2 for front and back, 3 for right. render and
 * renderShadow each set a material through Shader and then draw one mesh.
 */
package de.fenverio.ui.game.view3d.gles20

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.opengl.GLES20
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

class Letter3DRenderer(context: Context) {

    /**
     * Null until updateTextures runs. Slot 0 holds the shadow texture and slot 1 the star texture.
     * renderShadow checks it for null and skips drawing while it is null.
     */
    private var textures: IntArray? = null
    private val resources: Resources = context.resources

    /**
     * 56 vertices: 12 for the top, 12 for the bottom and 8 for each of the four sides.
     */
    private val numVertices = 24 * 2 + 8
    private val numTriangles = 8 * 2 + 6 * 5

    private val letter = SimpleModel(numVertices, numTriangles)
    // quad with faces up (positive y)
    private val shadow = SimpleModel(4, 2)
    /**
     * A 16-float material passed to Shader.setMaterial. renderShadow overwrites element 3 on every
     * call, so this array is shared state. The initial 0.45 equals the value an alpha of 1 would
     * produce.
     */
    private val shadowColor = floatArrayOf(
        1.0f, 1.0f, 1.0f, 0.45f,
        0.0f, 0.0f, 0.0f, 0.0f,
        0.0f, 0.0f, 0.0f, 0.0f,
        1.0f, 0.0f, 1.0f, 0.0f
    )

    /**
     * Read on every createTextureBitmap call for display text, points and alternative labels, so a
     * change takes effect on the next bitmap.
     */
    var language: Language = English(LanguageOptions())

    private val jokerFaceDrawable: Drawable = checkNotNull(ContextCompat.getDrawable(context, R.drawable.joker_face)).apply {
        isFilterBitmap = true
    }

    private val checkOkDrawable: Drawable = checkNotNull(ContextCompat.getDrawable(context, R.drawable.check_ok)).apply {
        isFilterBitmap = true
    }

    /**
     * One bitmap and canvas are reused for every letter. RGB_565 stores no alpha channel.
     */
    private val bitmap: Bitmap
    private val canvas: Canvas
    private val labelPaint: Paint

    init {
        initModel()
        initShadow()

        // Screens denser than 1.6 get a 256×256 bitmap and the rest 128×128. Each letter quadrant
        // is half of that: 128 or 64 pixels.
        val width = if (resources.displayMetrics.density > 1.6f) {
            256
        } else {
            128
        }
        Log.d("LetterRenderer", "texture_size = $width")

        bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.RGB_565)
        canvas = Canvas(bitmap)
        labelPaint = Paint().apply {
            isAntiAlias = true
        }
    }

    /* a cube with bevelled edges */
    private fun initModel() {
        // top
        letter.addVertex(-19.800001f, 27.5f, 27.5f, 0.0f, 1.0f, 0.7f, 0.06999999f, 0.5f)
        // Vertex layout is position xyz, normal xyz, then texture uv. The cube spans ±27.5 with a
        // 7.7-unit bevel (27.5 − 19.8). A 55-unit edge maps to 0.5 of the texture, so the bevel
        // maps to 7.7 / 110 = 0.07. The top uses the quadrant u 0..0.5, v 0..0.5.
        letter.addVertex(19.800001f, 27.5f, 27.5f, 0.0f, 1.0f, 0.7f, 0.43f, 0.5f)
        letter.addVertex(19.800001f, 27.5f, -27.5f, 0.0f, 1.0f, -0.7f, 0.43f, 0.0f)
        letter.addVertex(-19.800001f, 27.5f, -27.5f, 0.0f, 1.0f, -0.7f, 0.06999999f, 0.0f)
        letter.addVertex(-27.5f, 27.5f, 19.800001f, -0.7f, 1.0f, 0.0f, 0.0f, 0.43f)
        letter.addVertex(27.5f, 27.5f, 19.800001f, 0.7f, 1.0f, 0.0f, 0.5f, 0.43f)
        letter.addVertex(27.5f, 27.5f, -19.800001f, 0.7f, 1.0f, 0.0f, 0.5f, 0.06999999f)
        letter.addVertex(-27.5f, 27.5f, -19.800001f, -0.7f, 1.0f, 0.0f, 0.0f, 0.06999999f)
        letter.addVertex(-27.5f, 19.800001f, 27.5f, -0.7f, 0.0f, 0.7f, 0.0f, 0.5f)
        letter.addVertex(27.5f, 19.800001f, 27.5f, 0.7f, 0.0f, 0.7f, 0.5f, 0.5f)
        letter.addVertex(27.5f, 19.800001f, -27.5f, 0.7f, 0.0f, -0.7f, 0.5f, 0.0f)
        letter.addVertex(-27.5f, 19.800001f, -27.5f, -0.7f, 0.0f, -0.7f, 0.0f, 0.0f)
        // The first argument is the number of vertices added before this group (0 here, then 12,
        // 24, 32, 40, 48). The three indices that follow count from the start of the group.
        letter.addIndex(0, 0, 1, 2)
        letter.addIndex(0, 0, 2, 3)
        letter.addIndex(0, 4, 0, 3)
        letter.addIndex(0, 4, 3, 7)
        letter.addIndex(0, 1, 5, 6)
        letter.addIndex(0, 1, 6, 2)
        letter.addIndex(0, 2, 6, 10)
        letter.addIndex(0, 7, 3, 11)
        letter.addIndex(0, 4, 8, 0)
        letter.addIndex(0, 1, 9, 5)

        // bottom
        letter.addVertex(-19.800001f, -27.5f, 27.5f, 0.0f, -1.0f, 0.7f, 0.43f, 0.5f)
        // Same positions as the top, mirrored in y, with u mirrored inside the same quadrant.
        letter.addVertex(19.800001f, -27.5f, 27.5f, 0.0f, -1.0f, 0.7f, 0.06999999f, 0.5f)
        letter.addVertex(19.800001f, -27.5f, -27.5f, 0.0f, -1.0f, -0.7f, 0.06999999f, 0.0f)
        letter.addVertex(-19.800001f, -27.5f, -27.5f, 0.0f, -1.0f, -0.7f, 0.43f, 0.0f)
        letter.addVertex(-27.5f, -27.5f, 19.800001f, -0.7f, -1.0f, 0.0f, 0.5f, 0.43f)
        letter.addVertex(27.5f, -27.5f, 19.800001f, 0.7f, -1.0f, 0.0f, 0.0f, 0.43f)
        letter.addVertex(27.5f, -27.5f, -19.800001f, 0.7f, -1.0f, 0.0f, 0.0f, 0.06999999f)
        letter.addVertex(-27.5f, -27.5f, -19.800001f, -0.7f, -1.0f, 0.0f, 0.5f, 0.06999999f)
        letter.addVertex(-27.5f, -19.800001f, 27.5f, -0.7f, 0.0f, 0.7f, 0.5f, 0.5f)
        letter.addVertex(27.5f, -19.800001f, 27.5f, 0.7f, 0.0f, 0.7f, 0.0f, 0.5f)
        letter.addVertex(27.5f, -19.800001f, -27.5f, 0.7f, 0.0f, -0.7f, 0.0f, 0.0f)
        letter.addVertex(-27.5f, -19.800001f, -27.5f, -0.7f, 0.0f, -0.7f, 0.5f, 0.0f)
        // Winding is reversed relative to the top (0, 2, 1 instead of 0, 1, 2) because this face
        // points the opposite way.
        letter.addIndex(12, 0, 2, 1)
        letter.addIndex(12, 0, 3, 2)
        letter.addIndex(12, 4, 3, 0)
        letter.addIndex(12, 4, 7, 3)
        letter.addIndex(12, 1, 6, 5)
        letter.addIndex(12, 1, 2, 6)
        letter.addIndex(12, 2, 10, 6)
        letter.addIndex(12, 7, 11, 3)
        letter.addIndex(12, 4, 0, 8)
        letter.addIndex(12, 1, 5, 9)

        // left
        letter.addVertex(-27.5f, -19.800001f, 27.5f, -1.0f, 0.0f, 0.7f, 0.5f, 0.93f)
        // The left side samples the quadrant u 0..0.5, v 0.5..1, which is face index 1.
        letter.addVertex(-27.5f, 19.800001f, 27.5f, -1.0f, 0.0f, 0.7f, 0.5f, 0.57f)
        letter.addVertex(-27.5f, 19.800001f, -27.5f, -1.0f, 0.0f, -0.7f, 0.0f, 0.57f)
        letter.addVertex(-27.5f, -19.800001f, -27.5f, -1.0f, 0.0f, -0.7f, 0.0f, 0.93f)
        letter.addVertex(-27.5f, -27.5f, 19.800001f, -1.0f, -0.7f, 0.0f, 0.43f, 1.0f)
        letter.addVertex(-27.5f, 27.5f, 19.800001f, -1.0f, 0.7f, 0.0f, 0.43f, 0.5f)
        letter.addVertex(-27.5f, 27.5f, -19.800001f, -1.0f, 0.7f, 0.0f, 0.06999999f, 0.5f)
        letter.addVertex(-27.5f, -27.5f, -19.800001f, -1.0f, -0.7f, 0.0f, 0.06999999f, 1.0f)
        letter.addIndex(24, 0, 1, 2)
        letter.addIndex(24, 0, 2, 3)
        letter.addIndex(24, 4, 0, 3)
        letter.addIndex(24, 4, 3, 7)
        letter.addIndex(24, 1, 5, 6)
        letter.addIndex(24, 1, 6, 2)

        // right
        letter.addVertex(27.5f, -19.800001f, 27.5f, 1.0f, 0.0f, 0.7f, 0.5f, 0.93f)
        letter.addVertex(27.5f, 19.800001f, 27.5f, 1.0f, 0.0f, 0.7f, 0.5f, 0.57f)
        // The right side samples u 0.5..1, v 0.5..1, which is face index 3.
        letter.addVertex(27.5f, 19.800001f, -27.5f, 1.0f, 0.0f, -0.7f, 1.0f, 0.57f)
        letter.addVertex(27.5f, -19.800001f, -27.5f, 1.0f, 0.0f, -0.7f, 1.0f, 0.93f)
        letter.addVertex(27.5f, -27.5f, 19.800001f, 1.0f, -0.7f, 0.0f, 0.57f, 1.0f)
        letter.addVertex(27.5f, 27.5f, 19.800001f, 1.0f, 0.7f, 0.0f, 0.57f, 0.5f)
        letter.addVertex(27.5f, 27.5f, -19.800001f, 1.0f, 0.7f, 0.0f, 0.93f, 0.5f)
        letter.addVertex(27.5f, -27.5f, -19.800001f, 1.0f, -0.7f, 0.0f, 0.93f, 1.0f)
        // Winding is reversed relative to the left side, matching the mirrored x.
        letter.addIndex(32, 0, 2, 1)
        letter.addIndex(32, 0, 3, 2)
        letter.addIndex(32, 4, 3, 0)
        letter.addIndex(32, 4, 7, 3)
        letter.addIndex(32, 1, 6, 5)
        letter.addIndex(32, 1, 2, 6)

        // front
        letter.addVertex(19.800001f, -27.5f, 27.5f, 0.0f, -0.7f, 1.0f, 0.93f, 0.5f)
        // Front and back both sample u 0.5..1, v 0..0.5, which is face index 2. The back mirrors
        // u.
        letter.addVertex(19.800001f, 27.5f, 27.5f, 0.0f, 0.7f, 1.0f, 0.93f, 0.0f)
        letter.addVertex(-19.800001f, 27.5f, 27.5f, 0.0f, 0.7f, 1.0f, 0.57f, 0.0f)
        letter.addVertex(-19.800001f, -27.5f, 27.5f, 0.0f, -0.7f, 1.0f, 0.57f, 0.5f)
        letter.addVertex(27.5f, -19.800001f, 27.5f, 0.7f, 0.0f, 1.0f, 1.0f, 0.43f)
        letter.addVertex(27.5f, 19.800001f, 27.5f, 0.7f, 0.0f, 1.0f, 1.0f, 0.06999999f)
        letter.addVertex(-27.5f, 19.800001f, 27.5f, -0.7f, 0.0f, 1.0f, 0.5f, 0.06999999f)
        letter.addVertex(-27.5f, -19.800001f, 27.5f, -0.7f, 0.0f, 1.0f, 0.5f, 0.43f)
        letter.addIndex(40, 0, 1, 2)
        letter.addIndex(40, 0, 2, 3)
        letter.addIndex(40, 0, 4, 5)
        letter.addIndex(40, 0, 5, 1)
        letter.addIndex(40, 3, 2, 6)
        letter.addIndex(40, 3, 6, 7)

        // back
        letter.addVertex(19.800001f, -27.5f, -27.5f, 0.0f, -0.7f, -1.0f, 0.57f, 0.5f)
        letter.addVertex(19.800001f, 27.5f, -27.5f, 0.0f, 0.7f, -1.0f, 0.57f, 0.0f)
        letter.addVertex(-19.800001f, 27.5f, -27.5f, 0.0f, 0.7f, -1.0f, 0.93f, 0.0f)
        letter.addVertex(-19.800001f, -27.5f, -27.5f, 0.0f, -0.7f, -1.0f, 0.93f, 0.5f)
        letter.addVertex(27.5f, -19.800001f, -27.5f, 0.7f, 0.0f, -1.0f, 0.5f, 0.43f)
        letter.addVertex(27.5f, 19.800001f, -27.5f, 0.7f, 0.0f, -1.0f, 0.5f, 0.06999999f)
        letter.addVertex(-27.5f, 19.800001f, -27.5f, -0.7f, 0.0f, -1.0f, 1.0f, 0.06999999f)
        letter.addVertex(-27.5f, -19.800001f, -27.5f, -0.7f, 0.0f, -1.0f, 1.0f, 0.43f)
        letter.addIndex(48, 0, 2, 1)
        letter.addIndex(48, 0, 3, 2)
        letter.addIndex(48, 0, 5, 4)
        letter.addIndex(48, 0, 1, 5)
        letter.addIndex(48, 3, 6, 2)
        letter.addIndex(48, 3, 7, 6)

        // commit is called once, after all 56 vertices and every index group have been added.
        letter.commit()
    }

    private fun initShadow() {
        // Half-size 44, so the quad is 88×88 in the y = 0 plane. That is wider than the 55-unit
        // cube, which lets the shadow texture extend past the cube's edges.
        val s = 22 * 2

        // uv spans the full 0..1 range, so the whole shadow image covers the quad.
        shadow.addVertex(-s.toFloat(), 0.0f, -s.toFloat(), 0.0f, 1.0f, 0.0f, 0.0f, 0.0f)
        shadow.addVertex(s.toFloat(), 0.0f, -s.toFloat(), 0.0f, 1.0f, 0.0f, 1.0f, 0.0f)
        shadow.addVertex(s.toFloat(), 0.0f, s.toFloat(), 0.0f, 1.0f, 0.0f, 1.0f, 1.0f)
        shadow.addVertex(-s.toFloat(), 0.0f, s.toFloat(), 0.0f, 1.0f, 0.0f, 0.0f, 1.0f)

        shadow.addIndex(0, 2, 1)
        shadow.addIndex(0, 3, 2)

        shadow.commit()
    }

    fun updateTextures() {
        // Marks both models' buffers for rebuilding, alongside the fresh texture names generated
        // below.
        letter.invalidateBuffers()
        shadow.invalidateBuffers()

        val textures = IntArray(2)
        // Generates two new texture names on every call. Earlier names stored in textures are
        // replaced, not deleted.
        GLES20.glGenTextures(2, textures, 0)

        val bmShadow = BitmapFactory.decodeResource(resources, R.drawable.shadow)

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmShadow, 0)
        // Recycling is done right after the upload, because texImage2D has already copied the
        // pixels into GL.
        bmShadow.recycle()

        val bmStar = BitmapFactory.decodeResource(resources, R.drawable.texture_star)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmStar, 0)
        bmStar.recycle()

        this.textures = textures
    }

    /* create a texture with 2x2 letters in the 4 corners */
    fun createTextureBitmap(o: AbsLetterObject): Bitmap {
        // Quadrant side: 64 or 128 pixels.
        val w = bitmap.width / 2

        val letter = o.letter
        // Checked letters get a dark grey background and, further down, light text. Unchecked
        // letters get white.
        val color = if (letter.isChecked) Color.argb(255, 72, 72, 72) else Color.WHITE

        canvas.drawColor(color)

        for (i in 0 until 4) {
            val currentLetter = letter.getCurrentLetter(i)
            val face = letter.getCurrentFace(i)

            // Quadrant centre: i = 0 gives (w/2, w/2), i = 1 gives (w/2, 3w/2), i = 2 gives (3w/2,
            // w/2), and i = 3 gives (3w/2, 3w/2).
            val px = w / 2 + w * (i / 2)
            val py = w / 2 + w * (i % 2)

            val ba = language.alternativePresentation(listOf(face))

            // Size and alignment are reset at the start of every pass because the points,
            // alternative and hint text below change them.
            labelPaint.setTypeface(Typeface.DEFAULT_BOLD)
            labelPaint.textAlign = Paint.Align.CENTER
            labelPaint.textSize = w * 0.63f
            val reprFace = language.formatLetterForDisplay(face)
            // Longer labels shrink. With w = 128, one character is about 80.6 px, two are about 73
            // px, and three or more are 64 px.
            if (reprFace.length > 2)
                labelPaint.textSize = w * 0.50f
            else if (reprFace.length > 1)
                labelPaint.textSize = w * 0.57f

            // A joker's label is drawn mostly transparent (alpha 80), but a checked letter
            // overrides this on the next test.
            if (isJoker(currentLetter))
                labelPaint.color = Color.argb(80, 64, 64, 64)
            else
                labelPaint.color = Color.argb(255, 64, 64, 64)

            if (letter.isChecked)
                labelPaint.color = Color.argb(240, 240, 240, 240)

            if (isJoker(reprFace)) {
                // The joker image is tinted by multiplying with the current label colour. With w =
                // 128, d = 38, giving a 76-px square centred on the quadrant.
                jokerFaceDrawable.setColorFilter(labelPaint.color, PorterDuff.Mode.MULTIPLY)
                val d = (w * 0.3).toInt()
                jokerFaceDrawable.setBounds(px - d, py - d, px + d, py + d)
                jokerFaceDrawable.draw(canvas)
            } else {
                // drawText's y is the text baseline, so shifting it 0.21w below the centre places
                // the glyph roughly in the middle of the quadrant.
                canvas.drawText(reprFace, px.toFloat(), py + w * 0.21f, labelPaint)
            }

            if (i == 0 && letter.isChecked) {
                // Only quadrant 0 of a checked letter shows the check mark, which replaces the
                // points there. With w = 128 the bounds are offset 20..45 px horizontally and
                // 20..49 px vertically from the centre.
                checkOkDrawable.setBounds(px + (w / 6.4).toInt(), py + (w / 6.4).toInt(), px + (w / 2.8).toInt(), py + (w / 2.6).toInt())
                checkOkDrawable.draw(canvas)
            } else if (language.getPoints(currentLetter) > 0) {
                labelPaint.textSize = w * 0.23f
                labelPaint.textAlign = Paint.Align.RIGHT
                // Points go bottom-right, right-aligned, in the current label colour. A letter
                // worth 0 points shows nothing.
                canvas.drawText(language.getPoints(currentLetter).toString(), px + w * 0.43f, py + w / 2.5f, labelPaint)
            }

            // An alternative presentation, when there is one, goes top-right in faint grey.
            if (ba != null) {
                labelPaint.textSize = w * 0.21f
                labelPaint.textAlign = Paint.Align.RIGHT
                labelPaint.color = Color.argb(130, 64, 64, 64)
                canvas.drawText(ba, px + w * 0.43f, py - w * 0.29f, labelPaint)
            }

            // The "..." hint appears only in quadrant 0, and only for non-joker letters that have
            // a list of available faces.
            if (i == 0 && !isJoker(currentLetter) && language.getAvailableFaces(currentLetter) != null) {
                labelPaint.color = Color.argb(104, 64, 64, 64)
                labelPaint.textSize = w / 4.8f
                labelPaint.textAlign = Paint.Align.CENTER
                canvas.drawText("...", px - w * 0.25f, py + w * 0.35f, labelPaint)
            }
        }

        // Returns the shared bitmap itself, so its contents are overwritten by the next call and
        // must be used before then.
        return bitmap
    }

    /**
     * Sets the colour material and draws the cube. No texture binding is changed here.
     */
    fun render(color: FloatArray) {
        Shader.setMaterial(color)
        letter.bindBuffers()
        letter.drawElements(GLES20.GL_TRIANGLES)
    }

    fun renderShadow(l: Letter, selected: Boolean, alpha: Float) {
        if (textures == null)
            return

        // Scales the material alpha in element 3. For example, alpha 0.5 gives 0.225.
        shadowColor[3] = alpha * 0.45f
        Shader.setMaterial(shadowColor)

        GLES20.glEnable(GLES20.GL_BLEND)
        // Uses premultiplied-alpha blending for the shadow. Blending is turned off again
        // afterwards so that later draws are unaffected.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures!![0])
        shadow.bindBuffers()
        shadow.drawElements(GLES20.GL_TRIANGLES)

        GLES20.glDisable(GLES20.GL_BLEND)
    }
}
