/*
 * Spawns a smaller star at its parent's position that drifts away and fades out.
 */
package de.fenverio.wordmix.game.view

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

internal class LittleStar constructor(parent: Star) : Star(parent.x, parent.y, parent.z) {
    init {
        // Random angle in radians becomes a horizontal x/z velocity of length 65; vy stays 0.
        val r = Random.nextFloat() * PI.toFloat() * 2f
        vx = sin(r).toFloat() * 65f
        vz = cos(r).toFloat() * 65f
        scale = 46f - 20f
    }

    override fun execute(dt: Float) {
        super.execute(dt)
        alpha -= 0.9f * dt
        rot -= 75f * dt
        scale -= dt * 5f
    }
}
