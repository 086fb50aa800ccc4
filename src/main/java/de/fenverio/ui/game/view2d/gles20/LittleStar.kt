/*
 * A small spark that starts at its parent star's position, flies off horizontally, and fades,
 * spins and shrinks.
 */
package de.fenverio.ui.game.view2d.gles20

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

class LittleStar(parent: Star) : Star(parent.x, parent.y, parent.z) {
    init {
        // A random direction in the x-z plane at speed 65.
        val angle = Random.nextFloat() * PI.toFloat() * 2

        vx = sin(angle) * 65f
        vz = cos(angle) * 65f
        scale = 26f
    }

    override fun execute(elapsed: Float) {
        super.execute(elapsed)

        alpha -= 0.9f * elapsed
        rot -= 75f * elapsed
        scale -= 5f * elapsed
    }
}
