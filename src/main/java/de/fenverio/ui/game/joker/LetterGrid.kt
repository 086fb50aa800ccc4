/*
 * Shows a list of text faces as a grid with a fixed number of columns and reports which cell was
 * tapped. LetterGrid builds one GridItem per face. The caller keeps the selected index and passes
 * it back in, so the highlight changes only when the caller updates that index.
 */
package de.fenverio.ui.game.joker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun GridItem(
    face: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClicked: () -> Unit
) {
    // The clickable comes before fillMaxWidth and padding, so the whole padded, full-width cell
    // responds to taps.
    Text(
        text = face,
        modifier = modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRipple(bounded = false),
                onClick = { onClicked() }
            )
            .fillMaxWidth()
            .padding(10.dp),
        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
        fontSize = 23.sp,
        textAlign = TextAlign.Center
    )
}

/**
 * A selected value of null, or an index outside faces, highlights no cell.
 */
@Composable
fun LetterGrid(
    faces: List<String>,
    itemsPerRow: Int,
    selected: Int?,
    onSelected: (index: Int, face: String) -> Unit
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(itemsPerRow),
        modifier = Modifier.fillMaxWidth()
    ) {
        // Cells are keyed by position, so a cell's index matches the face's position in the list.
        items(faces.size) {
            val face = faces[it]
            GridItem(
                face = face,
                selected = selected == it,
                onClicked = { onSelected(it, face) }
            )
        }
    }
}
