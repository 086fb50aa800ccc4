/*
 * Converts a theme's colour into red, green and blue fractions from 0 to 1, written into a
 * caller-supplied array.
 */
@file:JvmName("ThemeKt")

package de.fenverio.wordmix.theme

import android.content.res.Resources
import android.graphics.Color

/**
 * rgb needs at least three slots. Alpha is dropped and later slots are untouched; 0xFF005700 gives
 * 0, 87/255 ≈ 0.341 and 0.
 */
fun Theme.getColor(resources: Resources, rgb: FloatArray) {
    val color = getColor(resources)
    rgb[0] = Color.red(color) / 255.0f
    rgb[1] = Color.green(color) / 255.0f
    rgb[2] = Color.blue(color) / 255.0f
}
