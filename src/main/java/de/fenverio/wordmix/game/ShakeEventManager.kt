/*
 * Detects a shake from sensor events by counting sign flips in the summed change of the X and Z
 * values. A flip counts only when the summed change exceeds 12. Three flips, each under 300 ms
 * after the previous one, must all fall within 800 ms of the first. After any completed sequence,
 * flips less than 400 ms apart keep being ignored until shaking pauses.
 */
package de.fenverio.wordmix.game

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.os.Handler
import android.util.Log
import kotlin.math.abs

class ShakeEventManager(private val listener: OnShakeListener) : SensorEventListener {
    
    /**
     * The no-argument Handler posts to the looper of the thread that constructed this object, so
     * onShake runs there.
     */
    private var handler = Handler()
    /**
     * The baselines move only when a flip is accepted, not on every event, so deltas are measured
     * against the last flip.
     */
    private var lastX: Float = 0f
    private var lastZ: Float = 0f
    private var mFirstDirectionChangeTime: kotlin.Long = 0
    private var mDirectionChangeCount = 0
    private var mLastDirectionChangeTime: kotlin.Long = 0
    private var lastSign: kotlin.Int = 0

    interface OnShakeListener {
        fun onShake()
    }
    
    override fun onAccuracyChanged(sensor: Sensor, accuracy: kotlin.Int) {
        // not used
    }
    
    override fun onSensorChanged(event: SensorEvent) {
        var x = event.values[0]
        var y = event.values[1]
        var z = event.values[2]

        val deltaX = x - lastX
        val deltaZ = z - lastZ
        // Example: x going from 2 to 10 and z from 1 to 7 gives 8 + 6 = 14, which passes the 12
        // threshold as a rightward flip.
        val totalDelta = deltaX + deltaZ

        val maxDelta = 12.0f

        if (abs(totalDelta) > maxDelta) {
            val sign = if (totalDelta < 0) -1 else 1
            // Repeated large changes with the same sign are not new flips and are skipped.
            if (sign != lastSign) {
                lastSign = if (totalDelta < 0) -1 else 1
                Log.d(tag, "shake ${if (lastSign < 0) "left" else "right"}@$totalDelta, $mDirectionChangeCount times")

                val now = System.currentTimeMillis()
                
                // store the last acceleration value
                lastX = x
                lastZ = z;
                
                // A zero start time means no sequence is running, so this flip may begin one.
                if (mFirstDirectionChangeTime == 0L) {
                    // if the last shake ended less than 400ms ago, treat this as continued shaking and ignore it
                    if (now - mLastDirectionChangeTime < 400) {
                        resetShakeParameters();
                        mLastDirectionChangeTime = now;
                        Log.d(tag, "ignore continued shaking");
                        return;
                    }
                    
                    mFirstDirectionChangeTime = now;
                    mLastDirectionChangeTime = now;
                }
                
                // For the first flip, the last time was just set to now, so the gap is 0 and the
                // count becomes 1. Example: flips at 0, 150 and 300 ms give a count of 3 with 300
                // < 800, so onShake fires.
                if (now - mLastDirectionChangeTime < 300) {
                    mLastDirectionChangeTime = now;
                    mDirectionChangeCount++;
                    
                    if (mDirectionChangeCount >= 3) {
                        if (now - mFirstDirectionChangeTime < 800) {
                            Log.d(tag, "onShake")
                            handler.post { listener.onShake() }
                        } else {
                            Log.d(tag, "shake took too long, ignored");
                        }
                        resetShakeParameters();
                        // Keeping the last time after a reset makes a flip within 400 ms be
                        // treated as continued shaking.
                        mLastDirectionChangeTime = now;
                    }
                    
                } else {
                    // A gap of 300 ms or more drops the sequence; the cleared last time lets the
                    // next flip start afresh.
                    resetShakeParameters();
                }
            }
        }
    }
    
    private fun resetShakeParameters() {
        mFirstDirectionChangeTime = 0;
        mLastDirectionChangeTime = 0;
        mDirectionChangeCount = 0;

        lastSign = 0;
    }
    
    companion object {
        private val tag = ShakeEventManager::class.java.simpleName
    }

}
