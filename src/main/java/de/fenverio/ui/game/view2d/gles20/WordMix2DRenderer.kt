/*
 * Draws the word game each frame with OpenGL ES 2.0: a background, then every pooled letter
 * object, then each active effect, all sharing one model-matrix stack and the camera's view and
 * projection matrices. Surface creation reloads shaders and marks textures stale so they are
 * rebuilt for the new GL context. The letter pool may be set late, and is locked both while frames
 * read it and while themes are applied to it.
 */
package de.fenverio.ui.game.view2d.gles20

import android.content.Context
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.util.Log
import de.fenverio.view.AbsEffect
import de.fenverio.view.LetterObjectPool
import de.fenverio.view.MatrixStack
import de.fenverio.view.gles20.BackgroundRenderer
import de.fenverio.view.gles20.Camera
import de.fenverio.view.gles20.Shader
import de.fenverio.view.gles20.StarRenderer
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.theme.Theme
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class WordMix2DRenderer(
    context: Context,
    private val effects: List<AbsEffect>,
    val camera: Camera
) : GLSurfaceView.Renderer {
    /**
     * Stays null until setLetters is called; until then frames show only the background.
     */
    private var letterObjectPool: LetterObjectPool<LetterObject>? = null
    private val resources = context.resources
    private val density = resources.displayMetrics.density

    private val lightDirection = floatArrayOf(0.0f, 1.0f, 1.0f)
    private val backgroundRenderer = BackgroundRenderer(resources)

    /** gets a {@link LetterRenderer} used to render letters.  */
    val letterRenderer = LetterRenderer(context)
    val starRenderer = StarRenderer(resources)
    private val modelMatrix =
        MatrixStack { Shader.setModelMatrix(it.m, it.position) }.identity()

    private val invV = FloatArray(16)

    /**
     * called when the drawing surface gets created
     */
    override fun onSurfaceCreated(gl: GL10, eglconfig: EGLConfig) {
        val version = gl.glGetString(GL10.GL_VERSION)

        Log.i(tag, "GLVERSION: $version")

        // With depth testing off, draw order alone decides what appears on top: background first,
        // letters next, effects last.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glEnable(GLES20.GL_CULL_FACE)

        // Textures from a lost GL context are no longer valid, so every pooled letter is told to
        // reload its texture.
        letterObjectPool?.let { pool -> synchronized(pool) { pool.forEach { it.invalidateTexture(true) } } }

        // initialize and load the shaders
        Shader.init()
        starRenderer.reset()
        backgroundRenderer.invalidateTexture()
        // Times the letter texture rebuild and logs the result, since it runs on surface creation.
        val tStart = System.currentTimeMillis()
        letterRenderer.updateTextures()
        val took = System.currentTimeMillis() - tStart
        Log.d(tag, "letterRenderer.updateTexture() took $took ms")

        // Sent only on surface creation, not on every frame.
        GLES20.glUniform3fv(Shader.mLightDirection, 1, lightDirection, 0)
    }

    @Synchronized
    fun setLetters(letterObjectPool: LetterObjectPool<LetterObject>) {
        this.letterObjectPool = letterObjectPool
    }
    
    fun setLanguage(language: Language) {
        letterRenderer.setLanguage(language)
    }

    override fun onDrawFrame(unused: GL10) {
        camera.viewMatrix.let { view ->
            Matrix.invertM(invV, 0, view.m, view.position)
            GLES20.glUniformMatrix4fv(
                Shader.mProjMatrixHandle, 1, false, camera.projectionMatrix, 0
            )
            GLES20.glUniformMatrix4fv(
                Shader.mViewMatrixHandle, 1, false, view.m, view.position
            )
            GLES20.glUniformMatrix4fv(Shader.mInvViewMatrixHandle, 1, false, invV, 0)

            // Each frame starts from identity; the objects push onto and pop from this stack while
            // rendering.
            modelMatrix.identity()
            modelMatrix.activate()

            backgroundRenderer.render()

            // Without a pool the frame stops here, so effects are skipped as well.
            val pool = letterObjectPool ?: return
            synchronized(pool) {
                for (i in 0 until pool.size) {
                    val obj = pool.get(i)
                    obj.render(modelMatrix)
                }
            }
            synchronized(effects) {
                for (i in 0 until effects.size) {
                    effects[i].render()
                }
            }
            // Checks that every push made during letter and effect rendering was matched by a pop.
            modelMatrix.assertEmpty()
        }
    }

    @Synchronized fun applyTheme(theme: Theme) {
        backgroundRenderer.applyTheme(theme)
        // Uses the same pool lock as onDrawFrame, so a theme change never interleaves with drawing
        // letters.
        letterObjectPool?.let { pool -> synchronized(pool) { pool.forEach { it.theme = theme } } }
    }

    override fun onSurfaceChanged(gl: GL10, w: Int, h: Int) {
        // Rebuilds the projection from the new surface size and the screen density.
        camera.setProjectionMatrix(w, h, density)
    }

    companion object {
        private val tag = WordMix2DRenderer::class.java.simpleName
    }
}
