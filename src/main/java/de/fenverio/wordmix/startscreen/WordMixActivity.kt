package de.fenverio.wordmix.startscreen

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of WordMix's activities: an AppCompat activity with the action bar of the app theme,
 * whose up button goes back.
 */
abstract class WordMixActivity : AppCompatActivity() {
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
