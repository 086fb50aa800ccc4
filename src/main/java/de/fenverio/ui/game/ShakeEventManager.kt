/*
 * Detects a shake gesture from accelerometer-style readings and reports it to OnShakeListener. A
 * shake means three direction reversals of the x+z movement in quick succession. Each reversal
 * must come within 300 ms of the previous one, and the whole run must finish within 800 ms. After
 * a detected shake, further reversals are ignored until there is a 400 ms gap, so continued
 * shaking does not report again.
 */
package de.fenverio.ui.game

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.os.Handler
import android.util.Log
import kotlin.math.abs

class ShakeEventManager(
    private val listener: OnShakeListener
) : SensorEventListener {
    interface OnShakeListener {
        fun onShake()
    }

    /**
     * Handler to deliver shake events to the listener
     */
    private var handler = Handler()

    /**
     * Readings saved at the last direction reversal, not at every event, so movement is measured
     * from that reversal.
     */
    private var lastX = 0.0f
    private var lastY = 0.0f
    private var lastZ = 0.0f

    /**
     * Timestamps of the last and the first direction change
     */
    private var mLastDirectionChangeTime: Long = 0
    private var mFirstDirectionChangeTime: Long = 0

    /**
     * Count of the sign changes
     */
    private var mDirectionChangeCount = 0
    /**
     * Zero means no direction yet, so the first movement above the threshold always counts as a
     * change.
     */
    private var lastSign = 0

    override fun onSensorChanged(se: SensorEvent) {
        val x = se.values[0]
        val y = se.values[1]
        val z = se.values[2]

        // For example, with lastX and lastZ at 0, a reading of x=8 and z=5 gives 13. That exceeds
        // 12 and sets direction 1.
        val totalMovement = x - lastX + (z - lastZ)

        if (abs(totalMovement) > 12.0f) {
            val direction = if (totalMovement < 0) {
                -1
            } else {
                1
            }
            if (direction != lastSign) {
                lastSign = direction
                Log.d(tag, "shake ${if (lastSign < 0) "left" else "right"}@$totalMovement, $mDirectionChangeCount times")
                val now = System.currentTimeMillis()
                lastX = x
                lastY = y
                lastZ = z

                // start a new shake detection
                if (mFirstDirectionChangeTime == 0L) {
                    // make sure this is not one shake still ongoing
                    if (now - mLastDirectionChangeTime < 400) {
                        // The timestamp is refreshed after the reset, so reversals that keep
                        // coming under 400 ms apart stay ignored.
                        resetShakeParameters()
                        mLastDirectionChangeTime = now
                        Log.d(tag, "ignore continued shaking")
                        return
                    }
                    mLastDirectionChangeTime = now
                    mFirstDirectionChangeTime = mLastDirectionChangeTime
                }

                // On the first reversal of a run, the gap is 0, so it counts as 1. Two more
                // reversals each within 300 ms bring the count to 3.
                if (now - mLastDirectionChangeTime < 300) {
                    // direction changed quickly enough
                    mLastDirectionChangeTime = now
                    mDirectionChangeCount++
                    if (mDirectionChangeCount >= 3) {
                        // we've found another shake
                        if (now - mFirstDirectionChangeTime < 800) {
                            Log.d(tag, "onShake")
                            // Posts to the handler's looper, which is the looper of the thread
                            // that created this manager, rather than calling the listener inside
                            // the sensor callback.
                            handler.post { listener.onShake() }
                        } else {
                            Log.d(tag, "shake took too long, ignored")
                        }
                        resetShakeParameters()
                        mLastDirectionChangeTime = now
                    }
                } else {
                    // A reversal that comes too slowly abandons the run, and the next reversal
                    // starts a new one.
                    resetShakeParameters()
                }
            }
        }
    }

    /**
     * The saved readings are kept, so the next movement is still measured from the last reversal.
     */
    private fun resetShakeParameters() {
        mFirstDirectionChangeTime = 0
        mLastDirectionChangeTime = 0
        mDirectionChangeCount = 0
        lastSign = 0
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    companion object {
        private val tag = ShakeEventManager::class.java.simpleName
    }
}
