/*
 * Holds the built-in solid colour themes as shared single instances. Only green and blue are
 * exposed; ThemeManager lists both and uses green as its random fallback.
 */
package de.fenverio.wordmix.theme

import android.graphics.Color
import de.fenverio.wordmix.R

object ColorThemes {
    private val Green: ColorTheme = ColorTheme("GREEN", R.string.theme_green, 0, 87, 0)
    private val Blue: ColorTheme = ColorTheme("BLUE", R.string.theme_blue, 0, 55, 104)
    private val Black: ColorTheme = ColorTheme("BLACK", R.string.theme_black, color = Color.BLACK)
    private val White: ColorTheme = ColorTheme("WHITE", R.string.theme_white, color = Color.WHITE)

    val green get() = Green
    val blue get() = Blue
}
