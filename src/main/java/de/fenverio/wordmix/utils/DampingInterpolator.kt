/*
 * Gives 1 - (1 - x)·sin(count·π·x): it swings around 1 with a shrinking amplitude, and equals 1 at
 * x = 0 and x = 1.
 */
package de.fenverio.wordmix.utils

import android.view.animation.Interpolator
import kotlin.math.PI
import kotlin.math.cos

class DampingInterpolator(private val count: Int) : Interpolator {
    override fun getInterpolation(x: Float): Float {
        return 1 - (1 - x) * cos(count * x * PI - PI / 2.0).toFloat()
    }

}
