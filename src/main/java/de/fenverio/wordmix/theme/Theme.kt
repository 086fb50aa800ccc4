package de.fenverio.wordmix.theme

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable

interface Theme {
    val name: String

    /**
     * Returns the 0xAARRGGBB value for this theme
     */
    fun getColor(resources: Resources): Int

    /**
     * Returns the localized name of this theme
     */
    fun getLabel(context: Context): String
    /**
     * Path of the texture asset, or null for themes without one, such as colour themes.
     */
    val asset: String?
    fun getPreview(resources: Resources): Drawable?

    /**
     * Whether the texture comes from android resources
     */
    val isResource: Boolean

	/**
	 * Sounds play only after a sound theme is set and setSoundOn(true) was called.
	 */
	fun setSoundTheme(soundTheme: SoundTheme?)
	fun setSoundOn(on: Boolean)
	fun playSound(sound: Sound, volume: Float)
}
