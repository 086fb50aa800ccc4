/*
 * Shows the settings either in a single pane or, on wide screens, as a headers list beside a
 * content pane. onCreate fills the panes on first start. Clicking a preference that names a
 * fragment comes through onPreferenceStartFragment, which puts that fragment into R.id.content.
 * The up button goes through the back dispatcher.
 */
package de.fenverio.wordmix.settings

import android.os.Bundle
import android.view.MenuItem
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import dagger.hilt.android.AndroidEntryPoint

/**
 * One pane shows every category; from 600dp the headers list sits beside the chosen category.
 */
@AndroidEntryPoint
class SettingsActivity : Hilt_SettingsActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Read from the current configuration on each access. A smallest width of 600 gives two panes;
     * 599 gives one.
     */
    private val twoPane get() = resources.configuration.smallestScreenWidthDp >= 600

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(if (twoPane) R.layout.settings_activity_twopane else R.layout.settings_activity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Skipped on recreation, since the fragment manager restores the panes itself.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            if (twoPane) {
                transaction.replace(R.id.headers, HeadersFragment())
                transaction.replace(R.id.content, SettingsFragment().apply {
                    // The content pane starts on the "INTERFACE" screen, so it is not empty before
                    // a header is chosen.
                    arguments = screenArguments("INTERFACE")
                })
            } else {
                transaction.replace(R.id.content, SettingsFragment())
            }
            transaction.commit()
        }
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        // Builds the named class through the activity's FragmentFactory. A preference naming no
        // fragment returns false, which reports the click as unhandled.
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, pref.fragment ?: return false)
        // The flag is put into the bundle that pref.extras returns, and that bundle becomes the
        // new fragment's arguments.
        fragment.arguments = pref.extras.apply { putBoolean("EXTRA_SHOW_CATEGORY", false) }
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.content, fragment)
        // A header only swaps the right pane; a sub screen (custom words) can be left with back.
        if (caller !is HeadersFragment) transaction.addToBackStack(null)
        transaction.commit()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // A sub screen on the back stack is popped first. Otherwise back finishes the
            // activity.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Its fragment preferences reach onPreferenceStartFragment because the activity implements the
     * callback.
     */
    class HeadersFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.preferences_headers, rootKey)
        }
    }

    /**
     * Builds the arguments for a SettingsFragment that opens one screen, here with its category
     * title hidden.
     */
    private fun screenArguments(screen: String) = Bundle().apply {
        putString("EXTRA_SCREEN", screen)
        putBoolean("EXTRA_SHOW_CATEGORY", false)
    }
}
