/*
 * Draws a frame of the 3D board with fixed-function OpenGL ES: background, then every letter's
 * shadow, then the letters, then the active effects, all lit by one light. onSurfaceCreated sets
 * up smooth shading, depth testing and the light's colours. onDrawFrame re-sends the light
 * position each frame, after the camera has set the modelview matrix.
 */
package de.fenverio.wordmix.game.view3d

import android.content.res.Resources
import de.fenverio.wordmix.game.view.AbsEffect
import de.fenverio.wordmix.game.view.BackgroundRenderer
import de.fenverio.wordmix.game.view.BaseRenderer
import de.fenverio.wordmix.game.view.Camera
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import javax.microedition.khronos.opengles.GL11

class WordMix3DRenderer(resources: Resources, effects: List<AbsEffect>, camera: Camera): BaseRenderer<LetterObject>(resources, effects, camera) {

    /**
     * w = 0 in light0_pos makes LIGHT0 a directional light rather than a point light.
     */
    private val light0_ambient = floatArrayOf(0.4f, 0.4f, 0.4f, 1.0f)
    private val light0_diffuse = floatArrayOf(0.85f, 0.85f, 0.85f, 1.0f)
    private val light0_specular = floatArrayOf(1.0f, 1.0f, 1.0f, 1.0f)
    private val light0_pos = floatArrayOf(2.5f, 5f, -2f, 0f)

    init {
        backgroundRenderer = BackgroundRenderer()
        letterRenderer = Letter3DRenderer(resources)
    }

    override fun onDrawFrame(gl: GL10) {
        // This casts to GL11, which LetterObject needs, and throws ClassCastException if the
        // context isn't GL11.
        gl as GL11
        val letterRenderer = letterRenderer ?: return
        val backgroundRenderer = backgroundRenderer ?: return

        gl.glMatrixMode(GL10.GL_MODELVIEW)

        camera.setModelViewMatrix(gl, isSoftwareRenderer)

        // GL transforms the light position by the modelview current at this call, so it must
        // follow the camera set-up to stay fixed in the scene.
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, light0_pos, 0)

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY)
        gl.glEnableClientState(GL10.GL_NORMAL_ARRAY)
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY)

        // The background and shadows are drawn without depth testing, in plain paint order. Depth
        // testing is re-enabled only for the letters.
        gl.glDisable(GL10.GL_DEPTH_TEST)
        backgroundRenderer.render(resources, gl)

        val letterObjectPool = letterObjectPool ?: return
        // Holds the pool's lock, so code synchronizing on the same list can't change it between
        // the shadow and letter passes.
        synchronized(letterObjectPool) {
            for (i in 0  until letterObjectPool.size) {
                val lo = letterObjectPool[i]
                lo.renderShadow(gl)
            }

            gl.glEnable(GL10.GL_DEPTH_TEST)

            for (i in 0  until letterObjectPool.size) {
                val lo = letterObjectPool[i]
                lo.render(gl)
            }
        }

        synchronized(effects) {
            for (i in 0  until effects.size) {
                val effect = effects[i]
                effect.render(gl, letterRenderer)
            }
        }
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        super.onSurfaceCreated(gl, config)

        gl.glShadeModel(GL10.GL_SMOOTH)
        gl.glEnable(GL10.GL_DEPTH_TEST)

        gl.glEnable(GL10.GL_LIGHTING)
        gl.glEnable(GL10.GL_LIGHT0)

        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, light0_pos, 0)
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, light0_ambient, 0)
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, light0_diffuse, 0)
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, light0_specular, 0)
    }
}
