/*
 * Holds a star's position, velocity, spin, opacity and scale; execute moves it by velocity times
 * frame time, and render draws it through the letter renderer.
 */
package de.fenverio.wordmix.game.view

import javax.microedition.khronos.opengles.GL11

internal abstract class Star(
    x: Float,
    y: Float,
    z: Float,

    internal var vx: Float = 0f,
    internal var vy: Float = 0f,
    internal var vz: Float = 0f
) {
    internal var x = x
        private set
    internal var y = y
        private set
    internal var z = z
        private set

    internal var rot = 0f
    internal var alpha = 1f
    internal var scale = 40f

    internal open fun execute(dt: Float) {
        x += vx * dt
        y += vy * dt
        z += vz * dt
    }

    internal fun render(gl: GL11, renderer: AbsLetterRenderer) {
        // Stars at or below 0.01 alpha are skipped, so faded ones make no GL calls.
        if (alpha <= 0.01f)
            return

        gl.glPushMatrix()

        gl.glTranslatef(x, y, z)
        gl.glScalef(scale, scale, scale)
        gl.glRotatef(rot, 0f, 1f, 0f)

        renderer.renderStar(gl, alpha)

        gl.glPopMatrix()
    }
}
