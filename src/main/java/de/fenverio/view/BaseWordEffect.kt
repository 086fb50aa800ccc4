package de.fenverio.view

import de.fenverio.wordmix.model.Point

/**
 * A base effect class that has a list of letters for which animations have to be done.
 */
abstract class BaseWordEffect<T : AbsLetterObject>(val objects: List<T>) : AbsEffect {
    /**
     * Positions are captured once at construction. Later moves of the letters do not change them.
     */
    protected val positions = objects.map {
        Point(it.letter.x, it.letter.y)
    }

    protected var time = 0f
        private set

    override fun execute(elapsed: Float): Boolean {
        time += elapsed
        // Always true, so the effect keeps requesting redraws until it is removed.
        return true
    }

    override fun onFinish() {}

}
