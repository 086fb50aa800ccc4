/*
 * A background thread that advances all animations and asks the GL view to redraw when anything
 * changed. After a 100 ms startup pause it loops until goDown is called. It sleeps about 16 ms
 * while the last tick changed something and 66 ms when idle, and passes the measured elapsed
 * seconds to execute. Each tick advances every letter object in the pool, then the camera, then
 * the effects list. It locks each of these shared objects only while using it.
 */
package de.fenverio.wordmix.game.view

import android.opengl.GLSurfaceView

class AnimateThread(private val view: GLSurfaceView,
                             private val letterObjectPool: LetterObjectPool<out AbsLetterObject>,
                             private val effects: MutableList<AbsEffect>,
                             private val camera: Camera) : Thread("AnimateThread") {

    /**
     * Volatile so the loop sees a goDown call made from another thread. The thread stops after
     * finishing its current tick.
     */
    @Volatile
    private var goDown: Boolean = false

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

        var last = System.currentTimeMillis()
        var animating = true

        while (!goDown) {
            // delay is a frame rate, not milliseconds: 60 gives a 16 ms sleep and 15 gives 66 ms.
            val delay = if (animating) 60 else 15

            try {
                sleep((1000 / delay).toLong())
            } catch (e: InterruptedException) {
                e.printStackTrace()
                return
            }

            val n = System.currentTimeMillis()
            // Converts milliseconds to seconds, so 33 ms elapsed becomes 0.033.
            val t = (n - last) * 0.001f
            animating = execute(t)
            last = n
        }
    }

    private fun execute(t: Float): Boolean {
        var changed = false
        var i = 0
        var o: AbsLetterObject?

        do {
            /* obtain the next AbsLetterObject from the pool, race-conditionally */
            synchronized(letterObjectPool) {
                // Objects are fetched one at a time under the lock, so the pool can change between
                // them. An index past the end ends the letter phase.
                if (i < letterObjectPool.size) {
                    o = letterObjectPool[i]
                    i++
                } else {
                    o = null
                    i++
                }
            }

            /* execute the letter, without holding the mutex on letterPool */
            val letterObject = o
            if (letterObject != null) {
                changed = changed or letterObject.execute(t)
            } else {
                /* perform remaining animations */
                synchronized(camera) {
                    changed = changed or camera.execute(t)
                }
                synchronized(effects) {
                    // i is reused as the effect index now that all letters are done.
                    i = 0
                    while (i < effects.size) {
                        val e = effects[i]
                        changed = changed or e.execute(t)
                        // A finished effect is removed right after onFinish, so onFinish runs once
                        // for each effect. i is not advanced because the next effect has moved
                        // into slot i.
                        if (e.isDone) {
                            e.onFinish()
                            effects.removeAt(i)
                        } else {
                            i++
                        }
                    }
                }

                if (changed) {
                    view.requestRender()
                }

                return changed
            }
        } while (true)
    }

}
