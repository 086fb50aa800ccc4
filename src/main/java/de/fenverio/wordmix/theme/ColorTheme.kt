/*
 * A theme that is one solid colour. The colour comes from a colour resource when colorRes is
 * non-zero, and otherwise from the literal ARGB value.
 */
package de.fenverio.wordmix.theme

import android.content.res.Resources
import android.graphics.Color

class ColorTheme(
    override val name: String,
    label: Int,
    colorRes: Int = 0,
    private val color: Int = 0
) : BaseTheme(label) {
    /**
     * Builds an opaque colour from 0–255 channels, so (0, 87, 0) gives 0xFF005700. It leaves
     * colorRes at 0 so that this literal is used.
     */
    constructor(name: String, label: Int, r: Int, g: Int, b: Int) : this(
        name,
        label,
        0,
        Color.rgb(r, g, b)
    )

    private val colorRes: Int = colorRes

    override fun getColor(resources: Resources): Int {
        return if (colorRes != 0) resources.getColor(colorRes) else color
    }
}
