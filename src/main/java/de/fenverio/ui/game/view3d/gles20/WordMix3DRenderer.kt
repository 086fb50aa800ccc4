/*
 * Draws each frame of the 3D word scene as the GLSurfaceView renderer, in the order background,
 * letter shadows, letters, then effects. Surface creation reinitialises the shaders, star and
 * background state, and the letter textures, and marks every letter's texture for regeneration
 * under a new name. A change in surface size only updates the camera projection. Every iteration
 * over the letter pool runs under a lock on the pool itself.
 */
package de.fenverio.ui.game.view3d.gles20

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
import de.fenverio.view.gles20.glCheckError
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.theme.Theme
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class WordMix3DRenderer(
    context: Context,
    private val effects: List<AbsEffect>,
    val camera: Camera
) : GLSurfaceView.Renderer {
    private val resources = context.resources
    /**
     * Light direction, sent to the shader once per surface creation.
     */
    private val lightDir = floatArrayOf(0.7f, 1f, 0.2f)
    private var letterObjects: LetterObjectPool<LetterObject>? = null
    private val backgroundRenderer = BackgroundRenderer(resources)
    val letterRenderer = Letter3DRenderer(context)
    val starRenderer = StarRenderer(resources)
    /**
     * Passed to the camera with each new surface size.
     */
    private val density = resources.displayMetrics.density

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        val glVersion = gl.glGetString(GL10.GL_VERSION)
        Log.i(TAG, "GLVERSION: $glVersion")

        // We only care about the front faces.
        GLES20.glEnable(GLES20.GL_CULL_FACE)

        // Each letter drops its texture name and uploads a fresh texture on its next render.
        letterObjects?.let { lo -> synchronized(lo) { lo.forEach { it.invalidateTexture(true) } } }

        Shader.init()
        starRenderer.reset()
        backgroundRenderer.invalidateTexture()

        // Times the letter texture regeneration for the debug log.
        val unixtime = System.currentTimeMillis()
        letterRenderer.updateTextures()
        Log.d(TAG, "letterRenderer.updateTexture() took ${System.currentTimeMillis() - unixtime} ms")

        GLES20.glUniform3fv(Shader.mLightDirection, 1, lightDir, 0)
    }

    @Synchronized
    fun setLetters(letterObjectPool: LetterObjectPool<LetterObject>) {
        this.letterObjects = letterObjectPool
    }

    fun setLanguage(language: Language) {
        letterRenderer.language = language
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        camera.setProjectionMatrix(width, height, density)
    }

    @Synchronized
    fun applyTheme(theme: Theme) {
        backgroundRenderer.applyTheme(theme)
        letterObjects?.let { lo -> synchronized(lo) { lo.forEach { it.theme = theme } } }
    }

    /**
     * The model matrix stack sends its current matrix to the shader on each activate call.
     */
    private val modelMatrix =
        MatrixStack { m ->
            Shader.setModelMatrix(m.m, m.position)
        }.identity()

    override fun onDrawFrame(gl: GL10) {
        val viewMatrix = camera.viewMatrix
        // The inverse view matrix is written into the reused invV array, so no array is allocated
        // per frame.
        Matrix.invertM(invV, 0, viewMatrix.m, viewMatrix.position)
        GLES20.glUniformMatrix4fv(Shader.mProjMatrixHandle, 1, false, camera.projectionMatrix, 0)
        GLES20.glUniformMatrix4fv(Shader.mViewMatrixHandle, 1, false, viewMatrix.m, viewMatrix.position)
        GLES20.glUniformMatrix4fv(Shader.mInvViewMatrixHandle, 1, false, invV, 0)

        modelMatrix.identity()
        modelMatrix.activate()

        // The background and shadows are drawn without depth testing so they never hide the
        // letters; depth testing is switched on only for the letter pass.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)

        backgroundRenderer.render()

        val lo = letterObjects ?: return
        // Holding the pool lock across both passes draws the shadows and the letters from the same
        // set of tiles.
        synchronized(lo) {
            (0 until lo.size).forEach {
                lo[it].renderShadow(modelMatrix)
            }
            GLES20.glEnable(GLES20.GL_DEPTH_TEST)

            (0 until lo.size).forEach {
                lo[it].render(modelMatrix)
            }
        }

        synchronized(effects) {
            for (i in effects.indices) {
                effects[i].render()
            }
        }
        // Checks that every push during the frame was matched by a pop.
        modelMatrix.assertEmpty()

        glCheckError(TAG)

    }

    companion object {
        private val TAG = WordMix3DRenderer::class.java.simpleName
    }

    /**
     * Scratch storage for the inverse view matrix, refilled on each frame by onDrawFrame.
     */
    private val invV = FloatArray(16)
}
