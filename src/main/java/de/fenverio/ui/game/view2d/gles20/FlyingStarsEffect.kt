/*
 * Animates a big star that flies over a word's letter positions, leaving little stars behind, then
 * slows, drops and fades. The big star takes one constant velocity from the first two positions
 * and adds four little stars at start and four more every TIMEPERLETTER seconds. execute advances
 * the big star and every little star, and the effect is done once the big star's alpha goes below
 * zero.
 */
package de.fenverio.ui.game.view2d.gles20

import android.opengl.GLES20
import de.fenverio.view.AbsLetterObject
import de.fenverio.view.BaseWordEffect
import de.fenverio.view.gles20.StarRenderer
import de.fenverio.wordmix.model.Point
import kotlin.math.pow

class FlyingStarsEffect(objects: List<AbsLetterObject>, private val is3D: Boolean, private val renderer: StarRenderer) : BaseWordEffect<AbsLetterObject>(objects) {
    private val TIMEPERLETTER = 0.1f

    private val stars = ArrayList<Star>()
    private val star: Star

    init {
        val lastPoint: Point = positions.first()
        // Needs at least two positions; the step between the first two letters is covered in
        // TIMEPERLETTER seconds, so all letters share one velocity.
        val nextPoint: Point = positions[1]

        val up = (nextPoint.y - lastPoint.y) / TIMEPERLETTER
        val across = (nextPoint.x - lastPoint.x) / TIMEPERLETTER

        // 27.5 moves from the letter's corner to its centre, matching LetterObject; in 3D the star
        // starts 55 above the board.
        star = BigStar(positions.first().x + 27.5f, if (is3D) 55f else 0f, positions.first().y + 27.5f, across, up, if (is3D) 20f else 0f)
    }

    private fun spawn(parent: Star) {
        stars += LittleStar(parent)
    }


    override fun isDone(): Boolean {
        return star.alpha < 0
    }

    override fun execute(elapsed: Float): Boolean {
        super.execute(elapsed)
        star.execute(elapsed)

        stars.forEach {
            it.execute(elapsed)
        }

        return true
    }

    override fun render() {
        // Depth testing is off in 3D so the stars are drawn over the letter tiles; little stars go
        // first so the big star lands on top.
        if (is3D)
            GLES20.glDisable(GLES20.GL_DEPTH_TEST)

        for (i in 0 until stars.size) {
            stars[i].render(renderer)
        }

        star.render(renderer)

        if (is3D)
            GLES20.glEnable(GLES20.GL_DEPTH_TEST)
    }

    /**
     * The board plane is x/z, so the word's vertical step arrives as vz and y is height.
     */
    private inner class BigStar(x: Float, y: Float, z: Float, vx: Float, vz: Float, private val ay: Float) : Star(x, y, z, vx, vz = vz) {
        private var spawnTime: Float = 0f

        /**
         * One spawn batch per remaining letter, so n letters yield 4n little stars in all.
         */
        private var spawns = objects.size - 1

        init {
            alpha = 0.9f
            spawn(this)
            spawn(this)
            spawn(this)
            spawn(this)
        }

        override fun execute(elapsed: Float) {
            super.execute(elapsed)
            spawnTime += elapsed

            rot += 120f * elapsed

            // Flight lasts 0.1 seconds per letter gap, e.g. 0.3 s for four letters. After that,
            // horizontal speed shrinks by 0.09 to the power of elapsed (about 0.3 after half a
            // second). Vertical speed changes only in 3D, and alpha falls below zero about one
            // second later.
            if (time > TIMEPERLETTER * (objects.size - 1)) {
                vy += 55f * elapsed * ay
                vx *= 0.09f.pow(elapsed)
                vz *= 0.09f.pow(elapsed)
                alpha -= 0.9f * elapsed
            }

            // Loops so a long frame still catches up on every batch that is due.
            while (spawns > 0 && spawnTime > TIMEPERLETTER) {
                spawnTime -= TIMEPERLETTER
                spawns--
                spawn(this)
                spawn(this)
                spawn(this)
                spawn(this)
            }
        }
    }
}
