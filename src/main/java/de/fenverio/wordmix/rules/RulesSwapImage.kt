/*
 * Draws the swap rules picture as a fixed-width decorative image inside a column.
 */
package de.fenverio.wordmix.rules

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import de.fenverio.wordmix.R

/**
 * Padding comes before width, so the slot takes 236dp while the picture itself gets 220dp, scaled
 * by FillWidth to keep its aspect ratio.
 */
val RulesSwapImage: @Composable ColumnScope.() -> Unit = {
    Image(
        painter = painterResource(R.drawable.rules_swap),
        contentDescription = null,
        modifier = Modifier
            .padding(8.dp)
            .width(220.dp),
        contentScale = ContentScale.FillWidth,
    )
}
