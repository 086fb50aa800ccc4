/*
 * Hosts the language options screen under a title taken from the stored language. On first
 * creation it puts a LanguageOptionsFragment into R.id.content. The up button finishes the
 * activity. The companion's supportedOptions names the options that the fragment shows or hides.
 */
package de.fenverio.wordmix.settings

import android.os.Bundle
import android.view.MenuItem
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import javax.inject.Inject

/**
 * Edits the options of the current language (prefs.language) that preferences_languageoptions holds.
 */
@AndroidEntryPoint
class LanguageOptionsActivity : Hilt_LanguageOptionsActivity() {

    @Inject
    lateinit var prefs: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // prefs is readable here because super.onCreate has already run injection.
        // LanguageTypes.from maps the stored value to the type whose full name becomes the title.
        title = LanguageTypes.from(prefs.language).getFullName(this)

        // When the activity is recreated, the fragment manager restores the fragment it had.
        // Replacing again would throw that state away.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, LanguageOptionsFragment())
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Every LanguageOption except the three listed. A value added to LanguageOption joins this set
     * without any change here.
     */
    companion object {
        /** The options preferences_languageoptions has a preference for. */
        val supportedOptions: Set<LanguageOption> = LanguageOption.values().toSet() - setOf(
            LanguageOption.ALLOW_TWO_LETTER_WORDS,
            LanguageOption.ALLOW_CUSTOM_WORDS,
            LanguageOption.ALLOW_SEPARATE_GROUPS,
        )
    }
}
