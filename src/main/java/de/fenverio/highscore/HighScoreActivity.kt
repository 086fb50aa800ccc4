/*
 * Hosts the high-score list. On first creation it fills the content area with a HighScoreFragment,
 * passing it the intent's extras with the language id turned into a LanguageTypes value, and logs
 * that the screen was shown; the action bar's up arrow closes the activity.
 */
package de.fenverio.highscore

import android.os.Bundle
import android.view.MenuItem
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.language.LanguageTypes
import javax.inject.Inject

@AndroidEntryPoint
class HighScoreActivity : Hilt_HighScoreActivity() {

    @Inject
    lateinit var analytics: Analytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // With no extras the fragment still receives an empty bundle rather than null
            // arguments.
            val args = intent.extras ?: Bundle()
            // The start screen passes the language id as "dictionary"; the fragment reads "language".
            if (args.containsKey("dictionary")) {
                args.putSerializable("language", LanguageTypes.from(args.getInt("dictionary")))
            }
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, HighScoreFragment().apply { arguments = args })
                .commit()
            // Logged only on first creation, so a rotation does not count another view of the
            // screen.
            analytics.logEvent("highscore_show", null)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
