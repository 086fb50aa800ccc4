/*
 * Runs the animation loop on its own thread. After a 100 ms start delay, it repeatedly sleeps,
 * measures the elapsed seconds, steps every letter object, the camera and the effects, and asks
 * the GL view to redraw when any of them reported a change. Each step locks the pool, camera or
 * effect list it touches, so other threads that edit them must lock the same objects. goDown stops
 * the loop after the current step; an interrupt ends it at once.
 */
package de.fenverio.view

import android.opengl.GLSurfaceView

class AnimateThread(private val view: GLSurfaceView,
                    private val letterObjectPool: LetterObjectPool<out AbsLetterObject>,
                    private val effects: MutableList<AbsEffect>,
                    private val camera: Executable): Thread("AnimateThread") {
    /**
     * Volatile, so a goDown call from another thread is seen by the loop.
     */
    @Volatile
    private var goDown = false

    fun goDown() {
        goDown = true
    }

    override fun run() {
        try {
            sleep(100)
        } catch (e: InterruptedException) {
            e.printStackTrace()
            return
        }

        var highspeed = true
        var lastmsec = System.currentTimeMillis()

        while (!goDown) {
            // This sleeps about 16 ms after a step that changed something, otherwise 66 ms.
            val fps = if (highspeed) 60 else 15

            try {
                sleep((1000 / fps).toLong())
            } catch (e: InterruptedException) {
                e.printStackTrace()
                return
            }

            val now = System.currentTimeMillis()
            val diff = now - lastmsec
            lastmsec = now
            // Milliseconds become seconds, so a 33 ms gap gives 0.033.
            val e = diff * 0.001f

            highspeed = execute(e)
        }
    }

    private fun execute(elapsed: Float): Boolean {
        var animate = false
        var i = 0

        // execute letters
        while (true) {
            // The lock is taken per item, so the pool may change between items, and reading past
            // its current size ends the pass.
            val l = synchronized(letterObjectPool) {
                if (i < letterObjectPool.size) letterObjectPool[i] else null
            }

            i++

            if (l == null)
                break

            animate = animate or l.execute(elapsed)
        }

        // execute camera
        synchronized(camera) { animate = animate or camera.execute(elapsed) }

        // execute effects
        synchronized(effects) {
            var i = 0
            // The index advances only when nothing was removed, because removeAt shifts the next
            // effect into slot i.
            while (i < effects.size) {
                animate = animate or effects[i].execute(elapsed)
                if (effects[i].isDone()) {
                    effects[i].onFinish()
                    effects.removeAt(i)
                } else {
                    i++
                }
            }
        }

        if (animate)
            this.view.requestRender()

        return animate
    }

}
