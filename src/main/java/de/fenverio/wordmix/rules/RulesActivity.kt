/*
 * Rules screen built with Compose inside the app theme: a scrollable column of rule sections with
 * 12dp between each. The title section's video callback opens the rules video URL from resources
 * in an external viewer. Injection happens in the Hilt base before the content is set.
 */
package de.fenverio.wordmix.rules

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.wordmix.R
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.base.utils.AppTheme
import javax.inject.Inject

@AndroidEntryPoint
class RulesActivity : Hilt_RulesActivity() {
    /**
     * Filled by the base class's inject() during super.onCreate.
     */
    @Inject
    lateinit var analytics: Analytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                Surface {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp)
                    ) {
                        // Hands the video link to whatever app handles ACTION_VIEW for that URL,
                        // instead of showing it here.
                        TitleSection(onVideoClick = {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rules_video_url))))
                        })
                        // Sections appear top to bottom in this call order.
                        RulesLettersSection()
                        RulesPointsSection()
                        RulesSwapLettersSection()
                        RulesSwapImage()
                        RulesLanguageSection()
                        RulesLanguageOptionSection()
                        RulesDiacriticsImage()
                        RulesFinishSection()
                    }
                }
            }
        }
    }
}
