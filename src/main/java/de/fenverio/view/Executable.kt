package de.fenverio.view

/**
 * AnimateThread calls this on its own thread, not on the thread that renders.
 */
interface Executable {
    /**
     * Called on every animation step.
     * @param elapsed The elapsed time in seconds since the last call
     * @return True if anything changed and a redraw is needed.
     */
    fun execute(elapsed: Float): Boolean
}
