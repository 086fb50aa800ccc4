/*
 * Renders a frame of the 2D board: after the camera sets the modelview matrix, it draws the
 * background, then every pooled letter object, then every effect. Depth testing is off, so this
 * drawing order alone decides what lies on top. Lighting uses one directional light with ambient
 * 0.85 and zero diffuse and specular, which lights every surface the same.
 */
package de.fenverio.wordmix.game.view2d

import android.content.res.Resources
import de.fenverio.wordmix.game.view.AbsEffect
import de.fenverio.wordmix.game.view.BackgroundRenderer
import de.fenverio.wordmix.game.view.BaseRenderer
import de.fenverio.wordmix.game.view.Camera
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import javax.microedition.khronos.opengles.GL11

class WordMix2DRenderer(resources: Resources, effects: List<AbsEffect>, camera: Camera) : BaseRenderer<LetterObject>(resources, effects, camera) {

    private val light0_ambient = floatArrayOf(0.85f, 0.85f, 0.85f, 1.0f)
    private val light0_diffuse = floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f)
    private val light0_specular = floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f)
    /**
     * w = 0 makes this a directional light.
     */
    private val light0_pos = floatArrayOf(2.5f, 5.0f, -2.0f, 0.0f)

    init {
        backgroundRenderer = BackgroundRenderer()
        letterRenderer = LetterRenderer(resources)
    }

    override fun onDrawFrame(gl: GL10) {
        val gl: GL11 = gl as GL11

        // Nothing is drawn until both renderers exist.
        val letterRenderer = this.letterRenderer ?: return
        val backgroundRenderer = this.backgroundRenderer ?: return
        gl.glMatrixMode(GL10.GL_MODELVIEW)
        camera.setModelViewMatrix(gl, isSoftwareRenderer)

        // Reset after the camera sets the modelview matrix, because GL transforms the light
        // position by the matrix current at this call.
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, light0_pos, 0)

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY)
        gl.glEnableClientState(GL10.GL_NORMAL_ARRAY)
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY)

        backgroundRenderer.render(resources, gl)

        val pool = letterObjectPool ?: return
        // Locked so the pool cannot change while it is walked by index.
        synchronized(pool) {
            for (i in 0..pool.size - 1) {
                val o = pool[i]
                o.render(gl)
            }
        }

        // Effects are drawn after the letters and so appear above them.
        synchronized(effects) {
            for (i in 0..effects.size - 1) {
                val s = effects[i]
                s.render(gl, letterRenderer)
            }
        }
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        super.onSurfaceCreated(gl, config)

        // Depth testing is off, so overlap follows draw order rather than depth.
        gl.glShadeModel(GL10.GL_FLAT)
        gl.glDisable(GL10.GL_DEPTH_TEST)

        gl.glEnable(GL10.GL_LIGHTING)
        gl.glEnable(GL10.GL_LIGHT0)

        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, light0_pos, 0)
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, light0_ambient, 0)
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, light0_diffuse, 0)
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, light0_specular, 0)
    }
}
