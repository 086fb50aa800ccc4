/*
 * Activity that puts RankListPreferencesFragment into R.id.content and shows an up arrow that
 * closes it.
 */
package de.fenverio.wordmix.ranks

import android.os.Bundle
import android.view.MenuItem
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hosts RankListPreferencesFragment, which RankListActivity's preferences menu item opens.
 */
@AndroidEntryPoint
class RankListPreferencesActivity : Hilt_RankListPreferencesActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ranklist_settings_activity)
        // Shows the up arrow, whose click arrives in onOptionsItemSelected as android.R.id.home.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, RankListPreferencesFragment())
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up simply finishes this activity and returns to the one that opened it.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
