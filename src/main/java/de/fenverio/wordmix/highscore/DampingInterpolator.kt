package de.fenverio.wordmix.highscore

import android.view.animation.Interpolator

/**
 * An interpolator where the change flings beyond the target value of 1.0.
 */
class DampingInterpolator
/**
 * Instantiates a new damping interpolator.
 *
 * @param count the number of flings
 */(private val count: Int) : Interpolator {

    override fun getInterpolation(input: Float): Float {
        val value = input * count
        val remaining = 1 - input
        // This equals 1 - sin(count·π·input)·(1 - input). It is 1 at input 0 and 1, swinging
        // around 1 with linearly shrinking amplitude.
        val progress = -Math.cos(value * Math.PI - Math.PI / 2) * remaining

        return (1 + progress).toFloat()
    }
}
