/*
 * Holds what all themes share: label lookup, preview creation, and sound requests routed through
 * an optional SoundTheme behind an on/off flag. Subclasses supply the name and may override
 * isResource, asset or getColor. getPreview returns a tiled, filtered bitmap when isResource is
 * true, and otherwise a flat ColorDrawable of getColor. Sound only plays after both setSoundTheme
 * and setSoundOn(true) have been called.
 */
package de.fenverio.wordmix.theme

import android.content.Context
import android.content.res.Resources
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

abstract class BaseTheme(private val label: Int, private val preview: Int = 0) : Theme {
    abstract override val name: String

    /**
     * Returns 0, which as 0xAARRGGBB is fully transparent, so a subclass overriding neither this
     * nor isResource gets an invisible preview.
     */
    override fun getColor(resources: Resources): Int {
        return 0
    }

    override fun getLabel(context: Context): String {
        return context.getString(label)
    }

    override val asset: String?
        get() = null

    /**
     * When isResource is true, the preview id must name a bitmap drawable, or the cast throws.
     */
    override fun getPreview(resources: Resources): Drawable {
        return if (isResource) {
            val result = resources.getDrawable(preview) as BitmapDrawable
            result.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            result.setFilterBitmap(true)
            result
        } else {
            ColorDrawable(getColor(resources))
        }
    }

    override val isResource: Boolean
        get() = false

    override fun toString(): String {
        return name
    }

    private var soundTheme: SoundTheme? = null
	fun getSoundTheme(): SoundTheme? = soundTheme
	
    override fun setSoundTheme(soundTheme: SoundTheme?) {
        this.soundTheme = soundTheme
    }

    private var playSounds = false
    override fun setSoundOn(on: Boolean) {
        playSounds = on
    }

	/**
	 * With the flag off or no sound theme set, the request is dropped without error.
	 */
	override fun playSound(sound: Sound, volume: Float) {
		if (playSounds)
			soundTheme?.play(sound, volume)
	}
}
