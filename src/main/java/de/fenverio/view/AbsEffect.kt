package de.fenverio.view

interface AbsEffect : Executable {
    /**
     * AnimateThread checks this after each execute. Once it is true, onFinish is called and the
     * effect is removed.
     */
    fun isDone(): Boolean
    fun onFinish()

    /**
     * Renders the effect. Does nothing by default.
     */
    fun render() {}
}
