/*
 * Draws the base flying-stars effect for the 3D view with depth testing turned off, so the stars
 * are not hidden behind other geometry, then turns depth testing back on for later drawing.
 */
package de.fenverio.wordmix.game.view3d

import de.fenverio.wordmix.game.view.AbsLetterRenderer
import de.fenverio.wordmix.game.view.FlyingStarsEffect
import de.fenverio.wordmix.model.Word
import javax.microedition.khronos.opengles.GL10
import javax.microedition.khronos.opengles.GL11

class FlyingStarsEffect3D(word: Word, objects: List<LetterObject>) : FlyingStarsEffect(word, objects, true) {
    override fun render(gl: GL11, renderer: AbsLetterRenderer) {
        gl.glDisable(GL10.GL_DEPTH_TEST)
        super.render(gl, renderer)
        gl.glEnable(GL10.GL_DEPTH_TEST)
    }
}
