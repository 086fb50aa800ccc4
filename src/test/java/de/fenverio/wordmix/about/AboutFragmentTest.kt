/*
 * Checks the about dialog and the changelog of the start screen. The first test shows
 * AboutFragment over a started StartScreenActivity and follows its button to WhatsNewDialog. The
 * second builds ChangelogItems for several old version numbers and counts the headings that
 * remain.
 */
package de.fenverio.wordmix.about

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.TextView
import de.fenverio.wordmix.R
import de.fenverio.wordmix.startscreen.StartScreenActivity
import de.fenverio.wordmix.startscreen.changelog.ChangelogItems
import de.fenverio.wordmix.startscreen.changelog.Heading
import de.fenverio.wordmix.startscreen.changelog.WhatsNewDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AboutFragmentTest {
    @Test
    fun aboutShowsTheVersionAndOpensWhatsNew() {
        // Robolectric knows no icon of the app unless given one
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setApplicationIcon("de.fenverio.wordmix", ColorDrawable())
        val a = Robolectric.buildActivity(StartScreenActivity::class.java).setup().get()
        // show only commits a transaction; idle runs it so the view exists.
        AboutFragment().show(a.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
        val about = a.supportFragmentManager.fragments.filterIsInstance<AboutFragment>().single().requireView()
        assertEquals("v2.4.3", about.findViewById<TextView>(R.id.version_text).text.toString())
        // The click opens the what's new dialog, which also appears only after idle.
        about.findViewById<TextView>(R.id.whats_new_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.supportFragmentManager.fragments.any { it is WhatsNewDialog })
    }

    @Test
    fun whatsNewListsOnlyVersionsAboveTheOldOne() {
        // Not set up: the activity serves only as a context.
        val a = Robolectric.buildActivity(StartScreenActivity::class.java).get()
        // Passing 69 leaves only the 2.0.0 heading, 0 leaves three headings and 113 leaves none.
        assertEquals(listOf("2.0.0"), ChangelogItems(a, 69).filterIsInstance<Heading>().map { it.heading })
        assertEquals(3, ChangelogItems(a, 0).filterIsInstance<Heading>().size)
        assertTrue(ChangelogItems(a, 113).isEmpty())
    }
}
