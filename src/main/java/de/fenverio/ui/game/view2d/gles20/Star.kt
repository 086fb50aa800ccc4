/*
 * Base for a moving, fading particle. execute advances the position by velocity times elapsed
 * time, and render draws the star through StarRenderer at its current alpha.
 */
package de.fenverio.ui.game.view2d.gles20

import android.opengl.Matrix

import de.fenverio.view.gles20.Shader
import de.fenverio.view.gles20.StarRenderer

abstract class Star(internal var x: Float, internal var y: Float, internal var z: Float, internal var vx: Float = 0f, internal var vy: Float = 0f, internal var vz: Float = 0f) {
    internal var rot = 0f
    internal var alpha = 1.0f
    internal var scale: Float = 40f
    private val m = FloatArray(16)

    internal open fun execute(elapsed: Float) {
        x += vx * elapsed
        y += vy * elapsed
        z += vz * elapsed
    }

    internal fun render(renderer: StarRenderer) {
        // Nearly invisible stars are skipped; a LittleStar reaches this after about 1.1 s.
        if (alpha <= 0.01f)
            return

        // Vertices are rotated about y by rot degrees, then scaled, then moved to (x, y, z).
        Matrix.setIdentityM(m, 0)
        Matrix.translateM(m, 0, x, y, z)
        Matrix.scaleM(m, 0, scale, scale, scale)
        Matrix.rotateM(m, 0, rot, 0f, 1f, 0f)
        Shader.setModelMatrix(m, 0)

        renderer.renderStar(alpha)
    }
}
