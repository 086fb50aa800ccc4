/*
 * Exposes typed properties over the app's default SharedPreferences. The getters read the stored
 * value on each access, and every setter writes with apply(), which saves asynchronously. Some
 * numbers are kept as strings and parsed with toInt(), so a stored string that is not a number
 * throws NumberFormatException.
 */
package de.fenverio.wordmix.data.preferences

import android.app.Application
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.languages.R
import de.fenverio.wordmix.utils.ShakeActionType

class AppPreferences(private val app: Application) {

    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(app)

    var rateShowAgain: Boolean
        get() = prefs.getBoolean("rate_show_again", true)
        set(value) {
            prefs.edit().putBoolean("rate_show_again", value).apply()
        }
    var rateNumberOfStarts: Long
        get() = prefs.getLong("rate_number_of_starts", 0L)
        set(value) {
            prefs.edit().putLong("rate_number_of_starts", value).apply()
        }

    var ratefirstStarted: Long
        get() = prefs.getLong("rate_first_started", 0L)
        set(value) {
            prefs.edit().putLong("rate_first_started", value).apply()
        }

    /**
     * Kept as a string, so the setter writes value.toString() and the getter parses it back.
     */
    var timeout: Int
        get() = prefs.getString("timeout", "150")
            ?.toInt() ?: 150
        set(value) {
            prefs.edit().putString("timeout", value.toString()).apply()
        }

    val useDictionary: Boolean get() = prefs.getBoolean("use_dictionary", true)
    val letters: Int get() = prefs.getInt("letters", 17)

    var allowSwaps: Boolean
        get() = prefs.getBoolean("allow_reroll", false)
        set(value) {
            prefs.edit().putBoolean("allow_reroll", value).apply()
        }

    var is3D: Boolean
        get() = prefs.getBoolean("opengl", false)
        set(value) {
            prefs.edit().putBoolean("opengl", value).apply()
        }

    /**
     * -1 marks a zoom that was never saved. takeIf turns it, or any value not above 0, into null,
     * while the setter rejects null through checkNotNull with IllegalStateException.
     */
    var zoomLevel: Float?
        get() = prefs.getFloat("zoomlevel", -1f).takeIf { it > 0 }
        set(value) {
            prefs.edit().putFloat("zoomlevel", checkNotNull(value)).apply()
        }

    val showAnimations: Boolean
        get() = prefs.getBoolean("distinctAnimations", false)

    val autoFinish: Boolean
        get() = prefs.getBoolean("autofinish", false)

    /**
     * The stored string is an index into ShakeActionType.values(). "0", the default, gives the
     * first constant, and an index past the last constant throws ArrayIndexOutOfBoundsException.
     */
    val shakeActionType: ShakeActionType
        get() = ShakeActionType.values()[prefs.getString("shake", "0")?.toInt() ?: 0]

    var sounds: Boolean
        get() = prefs.getBoolean("sounds", true)
        set(value) {
            prefs.edit().putBoolean("sounds", value).apply()
        }

    val theme: String?
        get() = prefs.getString("theme", null)

    var speech: Boolean
        get() = prefs.getBoolean("speech", false)
        set(value) {
            prefs.edit().putBoolean("speech", value).apply()
        }

    val vibrate: Boolean
        get() = prefs.getBoolean("vibrate", true)

    var orderNumber: String?
        get() = prefs.getString("order_number", null)
        set(value) {
            prefs.edit().putString("order_number", value).apply()
        }

    var lastProcessPackage: String?
        get() = prefs.getString("process_text_package", null)
        set(value) {
            prefs.edit().putString("process_text_package", value).apply()
        }

    /**
     * 0 means no version was recorded and is returned as null. As with zoomLevel, the setter needs
     * a non-null value.
     */
    var lastVersion: Int?
        get() = prefs.getInt("last_version", 0).takeIf { it > 0 }
        set(value) {
            prefs.edit().putInt("last_version", checkNotNull(value)).apply()
        }

    /**
     * Read-only here, and a missing key gives 25.
     */
    val rankFetchNumber: Int
        get() = prefs.getString("rankFetchNumber", null)?.toInt() ?: 25

    var playerId: String?
        get() = prefs.getString("statsID", null)
        set(value) {
            prefs.edit().putString("statsID", value).apply()
        }

    var playerName: String?
        get() = prefs.getString("rankName", null)
        set(value) {
            prefs.edit().putString("rankName", value).apply()
        }

    /**
     * The default comes from the prefs_default_language string resource and is parsed with toInt()
     * like any stored value.
     */
    var language: Int
        get() = prefs.getString("dict_language", app.getString(R.string.prefs_default_language))?.toInt() ?: 0
        set(value) {
            prefs.edit().putString("dict_language", value.toString()).apply()
        }

    /**
     * Each read builds a new LanguageOptions over the same SharedPreferences.
     */
    val languageOptions: Collection<LanguageOption> get() {
        return LanguageOptions(prefs)
    }
}
