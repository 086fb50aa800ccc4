/*
 * Plays game sound effects through a SoundPool whose clips load in the background. load builds the
 * pool on the calling thread, then an IO coroutine reads the device's native output sample rate
 * and loads every clip, picking 44100 or 48000 Hz die clips to match. play maps a Sound to a pool
 * id, skips silent requests and posts playback to the same scope. release cancels that scope and
 * frees the pool, so after release this instance runs no further loads or plays and should be
 * replaced.
 */
package de.fenverio.wordmix.theme

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.util.Log
import de.fenverio.wordmix.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class DefaultSoundTheme : SoundTheme {
    internal val tag = DefaultSoundTheme::class.java.simpleName
    private var SOUND_CLICK_ID = 0
    private var SOUND_HARP_ID = 0
    /**
     * An id of 0 means "not loaded", and play skips it. For DIE2, 4*random lies in [0,4),
     * truncates to 0..3, and +1 gives one of indices 1..4 evenly. For CARD, 2.7*random truncates
     * to 0, 1 or 2, with 2 picked only 0.7/2.7 ≈ 26% of the time and each of the others about 37%.
     */
    private fun getSoundId(sound: Sound): Int { return when(sound) {
        Sound.CLICK -> SOUND_CLICK_ID
        Sound.HARP -> SOUND_HARP_ID
        Sound.DIE1 -> SOUND_DIE_ID[0]
        Sound.DIE2 -> SOUND_DIE_ID[(4*Math.random()).toInt()+1]
        Sound.TICK -> SOUND_TICK_ID
        Sound.MAGIC_WAND -> SOUND_MAGIC_WAND_ID
        Sound.CARD -> SOUND_CARD_ID[(2.7*Math.random()).toInt()]
    } }

    private var SOUND_TICK_ID = 0
    private val SOUND_DIE_ID = IntArray(5)
    private var SOUND_MAGIC_WAND_ID = 0
    private val SOUND_CARD_ID = IntArray(3)

    private var loaded = false

    internal var soundPool: SoundPool? = null
	private val scope = CoroutineScope(Dispatchers.IO)

    override fun load(context: Context) {
		// Either guard turns repeat calls into no-ops, so at most one pool is built while this
		// instance is live.
		if (soundPool != null)
			return
		if (loaded)
			return

		val attributes = AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .setUsage(AudioAttributes.USAGE_GAME)
                .build()
        soundPool = SoundPool.Builder()
                .setMaxStreams(10)
                .setAudioAttributes(attributes)
                .build()

		// The rate query and load calls run off the caller's thread. The lock is shared with
		// release, and the null check exits if release already dropped the pool.
		scope.launch {
			val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
			// A missing or non-numeric property gives null, which falls back to 44100 below.
			val sampleRate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)?.toIntOrNull()

			Log.d(tag, "native sample rate: $sampleRate")

			synchronized(this@DefaultSoundTheme) {
				val pool = soundPool ?: return@launch
				loadSounds(context, sampleRate ?: 44100, pool)
				loaded = true
			}
		}
    }

	/**
	 * Any rate other than exactly 44100, such as 48000 or 96000, selects the 48000 die clips; card
	 * clips always use the 44100 files. SoundPool decodes asynchronously, so the ids exist before
	 * their samples finish loading.
	 */
	internal fun loadSounds(context: Context, sampleRate: Int, soundPool: SoundPool) {
		val now = System.currentTimeMillis()

		SOUND_CLICK_ID = soundPool.load(context, R.raw.click, 1)
		SOUND_HARP_ID = soundPool.load(context, R.raw.harp, 1)
		SOUND_TICK_ID = soundPool.load(context, R.raw.tick, 1)
		if (sampleRate == 44100) {
			SOUND_DIE_ID[0] = soundPool.load(context, R.raw.die1_44100, 1)
			SOUND_DIE_ID[1] = soundPool.load(context, R.raw.die2_44100, 1)
			SOUND_DIE_ID[2] = soundPool.load(context, R.raw.die3_44100, 1)
			SOUND_DIE_ID[3] = soundPool.load(context, R.raw.die4_44100, 1)
			SOUND_DIE_ID[4] = soundPool.load(context, R.raw.die5_44100, 1)
		} else {
			SOUND_DIE_ID[0] = soundPool.load(context, R.raw.die1_48000, 1)
			SOUND_DIE_ID[1] = soundPool.load(context, R.raw.die2_48000, 1)
			SOUND_DIE_ID[2] = soundPool.load(context, R.raw.die3_48000, 1)
			SOUND_DIE_ID[3] = soundPool.load(context, R.raw.die4_48000, 1)
			SOUND_DIE_ID[4] = soundPool.load(context, R.raw.die5_48000, 1)
		}
		SOUND_MAGIC_WAND_ID = soundPool.load(context, R.raw.magic_wand, 1)
		SOUND_CARD_ID[0] = soundPool.load(context, R.raw.card1_44100, 1)
		SOUND_CARD_ID[1] = soundPool.load(context, R.raw.card2_44100, 1)
		SOUND_CARD_ID[2] = soundPool.load(context, R.raw.card3_44100, 1)

		Log.d(tag, "loaded sounds in " + (System.currentTimeMillis() - now) + " ms")
    }

    override fun release() {
		Log.d(tag, "unloading sound theme")

		// Taken under the same lock as the loader, so a running load completes before the pool is
		// freed.
		synchronized(this) {
			loaded = false
			scope.cancel()
			soundPool?.release()
			soundPool = null
		}
    }

    /**
     * Volume drives both channels with priority 0, no loop and rate 1. Volumes below 0.04 are
     * treated as inaudible and skipped.
     */
    override fun play(sound: Sound, volume: Float) {
		val soundId = getSoundId(sound)

		if (soundId == 0)
			return

		if (volume < 0.04f)
			return

		// loaded is checked inside the coroutine, so a play posted before loading finishes is
		// dropped rather than queued.
		scope.launch {
			if (!loaded)
				return@launch

			soundPool?.play(soundId, volume, volume, 0, 0, 1f)
		}
    }
}
