/*
 * Draws the diacritics rules picture as a fixed-width decorative image inside a column.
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
 * Width comes before padding, so the slot is 200dp wide and the picture fills the inner 184dp,
 * with FillWidth keeping its aspect ratio.
 */
val RulesDiacriticsImage: @Composable ColumnScope.() -> Unit = {
    Image(
        painter = painterResource(R.drawable.rules_diacritics),
        contentDescription = null,
        modifier = Modifier
            .width(200.dp)
            .padding(8.dp),
        contentScale = ContentScale.FillWidth,
    )
}
