/*
 * Keeps one process-wide theme registry, built on the first get. The list holds the random entry,
 * the base textures, then green and blue, all sharing one DefaultSoundTheme that starts loading in
 * the constructor. getTheme finds a theme by name, and randomTheme picks only among textures.
 * release frees the sound theme and drops the instance, so the next get rebuilds everything.
 */
package de.fenverio.wordmix.theme

import android.content.Context
import android.content.res.Resources
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import de.fenverio.wordmix.R

class ThemeManager private constructor(context: Context) {
	private val tag = ThemeManager::class.java.simpleName

    /**
     * Property initializers run in declaration order before the init block, so soundTheme and both
     * lists exist when initThemes runs.
     */
    private val soundTheme: SoundTheme = DefaultSoundTheme().apply {
		load(context)
	}

    val allThemes = mutableListOf<Theme>()
    private val randomThemes = mutableListOf<Theme>()

    private fun initThemes(context: Context) {
        allThemes.clear()
        randomThemes.clear()

        allThemes.add(RANDOM)
        randomThemes.addAll(BaseTextures().getAllThemes(context))
        allThemes.addAll(randomThemes)
        allThemes.add(ColorThemes.green)
        allThemes.add(ColorThemes.blue)

        allThemes.forEach { it.setSoundTheme(soundTheme) }
    }

    init {
        initThemes(context)
    }

    /**
     * Linear scan where the first match wins. A null or unknown name returns defaultTheme, and
     * "random" returns the RANDOM entry itself.
     */
    fun getTheme(name: String?, defaultTheme: Theme?): Theme? {
        allThemes.forEach {
            if (it.name == name) return it
        }
        return defaultTheme
    }

    fun randomTheme(): Theme {
        // Falls back to green only when no textures were supplied.
        return if (randomThemes.isEmpty()) ColorThemes.green else randomThemes.random()
    }

    companion object {
        private var singleton: ThemeManager? = null

		/**
		 * One object shared by every manager instance; each rebuild points its sound theme at the
		 * new manager's DefaultSoundTheme. Its preview is always the tiled random_preview bitmap.
		 */
		val RANDOM: Theme = object : BaseTheme(R.string.theme_random) {
            override fun getPreview(resources: Resources): Drawable {
                val result = resources.getDrawable(R.drawable.random_preview) as BitmapDrawable
                result.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                result.setFilterBitmap(true)
                return result
            }

            override val name: String
                get() = "random"
        }

        /**
         * The context is only used when no instance exists; later calls return the cached manager
         * whatever context they pass.
         */
        fun get(context: Context): ThemeManager {
            return singleton ?: ThemeManager(context).also {
				singleton = it
			}
        }

		/**
		 * The sound theme is released before the reference is cleared, so the dropped manager
		 * keeps no live pool.
		 */
		fun release() {
			singleton?.let {
				it.soundTheme.release()
			}
			singleton = null
		}
    }
}
