/*
 * A settings screen for the rank list that checks the chosen rank name, mirrors the name and
 * fetch-count values into their summaries, and shows the player's own statistics. onResume fills
 * the summaries, starts listening for preference changes and loads the stats on the IO dispatcher.
 * onPause stops listening, so summaries only follow changes while the screen is resumed.
 */
package de.fenverio.wordmix.ranks

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.data.stats.PlayerStats
import de.fenverio.wordmix.data.stats.StatsManager
import de.fenverio.wordmix.language.LanguageTypes
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class RankListPreferencesFragment: Hilt_RankListPreferencesFragment(), OnSharedPreferenceChangeListener {
    @Inject
    lateinit var appPrefs: AppPreferences
    @Inject
    lateinit var statsManager: StatsManager

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.ranklist_preferences)
        findPreference<Preference>("rankName")?.let {
            // Returning false rejects the edit, so the invalid name is not stored and a toast
            // explains why.
            it.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                if (!isValidName(newValue as String)) {
                    Toast.makeText(requireContext(), R.string.rank_name_error, Toast.LENGTH_LONG).show()
                    return@OnPreferenceChangeListener false
                }
                true
            }
        }
    }

    /**
     * Each summary is set only if its preference exists in the loaded XML; a missing key is
     * skipped.
     */
    private fun updateRank(playerStats: PlayerStats) {
        findPreference<Preference>("rankID")?.let {
            it.summary = playerStats.playerId.toString()
        }

        findPreference<Preference>("rankElapsed")?.let {
            it.summary = playerStats.elapsedTimeString
        }

        findPreference<Preference>("rankPointsTotal")?.let {
            it.summary = String.format("%d", playerStats.pointsTotal)
        }

        findPreference<Preference>("rankNumberOfGames")?.let {
            // Formats perfect games over all games, for example "3 / 12"; the words line below
            // uses distinct over total words the same way.
            it.summary = String.format("%d / %d", playerStats.numberOfPerfectGames, playerStats.numberOfGames)
        }

        findPreference<Preference>("rankTotalWords")?.let {
            it.summary = String.format("%d / %d", playerStats.numberOfDistinctWords, playerStats.numberOfWords)
        }
    }

    override fun onResume() {
        super.onResume()

        // Without shared preferences, neither the summaries nor the stats are loaded.
        val sharedPreferences = preferenceScreen.sharedPreferences ?: return

        // The listener only fires on later changes, so these calls fill the summaries with the
        // current values.
        onSharedPreferenceChanged(sharedPreferences, "rankName")
        onSharedPreferenceChanged(sharedPreferences, "rankFetchNumber")
        sharedPreferences.registerOnSharedPreferenceChangeListener(this)

        // The job is tied to the fragment's lifecycle; if createMyStats returns null, the stats
        // summaries keep their old text.
        lifecycleScope.launch {
            val stats = withContext(Dispatchers.IO) {
                statsManager.createMyStats(LanguageTypes.from(appPrefs.language))
            }

            stats?.let {
                updateRank(it)
            }
        }
    }

    override fun onPause() {
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)

        super.onPause()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // The key is known to be non-null here after the equality check. The cast throws if the
        // XML declares a different preference type for this key.
        if (key == "rankName") {
            (findPreference<Preference>(key!!) as EditTextPreference).let {
                it.summary = it.text
            }
        }

        if (key == "rankFetchNumber") {
            (findPreference<Preference>(key!!) as ListPreference).let {
                it.summary = it.entry
            }
        }
    }

    /**
     * A name is valid when it has at most 13 characters, each an ASCII letter, a digit, '_' or
     * '-'. "Max_01" passes, "ab c" fails on the space, and an empty name passes.
     */
    private fun isValidName(name: String): Boolean {
        if (name.length > 13) {
            return false
        }

        for (element in name) {
            if ((element !in 'a'..'z') && (element !in 'A'..'Z') && (element !in '0'..'9') && (element != '_') && (element != '-')) {
                return false
            }
        }

        return true
    }
}
