/*
 * Contract for a sound backend: load clips, play them by Sound, then release.
 */
package de.fenverio.wordmix.theme

import android.content.Context

interface SoundTheme {
    fun load(context: Context)
    fun release()
	fun play(sound: Sound, volume: Float)
}
