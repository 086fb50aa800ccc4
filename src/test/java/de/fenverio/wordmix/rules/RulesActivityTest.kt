package de.fenverio.wordmix.rules

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import de.fenverio.wordmix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class RulesActivityTest {
    private val SemanticsNode.texts get() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    @Test
    fun showsEverySectionsTextAndTheVideoButtonOpensTheVideo() {
        val a = Robolectric.buildActivity(RulesActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val compose = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val semantics = (compose.getChildAt(0) as ViewRootForTest).semanticsOwner
        val shown = semantics.getAllSemanticsNodes(mergingEnabled = false).flatMap { it.texts }

        val rules = R.string::class.java.fields.filter { it.name.matches(Regex("rules_[hp]\\d+")) }
        assertEquals(22, rules.size)
        rules.forEach { assertTrue(it.name, a.getString(it.getInt(null)) in shown) }
        assertTrue(shown.containsAll(listOf("= \u21c4 =", "-3 \u21c4 -3", "German")))

        val video = semantics.getAllSemanticsNodes(mergingEnabled = true).single { a.getString(R.string.rules_watch_video) in it.texts }
        video.config[SemanticsActions.OnClick].action!!()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(a.getString(R.string.rules_video_url), started.dataString)
    }
}
