package de.fenverio.wordmix.game.view

import javax.microedition.khronos.opengles.GL11

/**
 * AnimateThread runs effects while holding the lock on its effect list, and drops each one as soon
 * as isDone is true.
 */
interface AbsEffect {
    /* Execute the effect. Returns true if something has changed and requires a redraw */
    fun execute(delta: Float): Boolean

    /* Returns true if the effect is complete */
    val isDone: Boolean

    /* The effect is complete. Do any cleanup here
     * This is guaranteed to be called only once
     */
    fun onFinish()

    /* Render any needed opengl updates */
    fun render(gl: GL11, renderer: AbsLetterRenderer)
}
