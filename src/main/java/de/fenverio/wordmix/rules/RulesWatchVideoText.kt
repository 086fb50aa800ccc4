/*
 * Shows the localized watch-video label, and its RowScope receiver fits it into row slots such as
 * a Material 3 button's content.
 */
package de.fenverio.wordmix.rules

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.fenverio.wordmix.R

val RulesWatchVideoText: @Composable RowScope.() -> Unit = {
    Text(
        stringResource(R.string.rules_watch_video)
    )
}
