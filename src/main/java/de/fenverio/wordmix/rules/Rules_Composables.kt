/*
 * Composables that build a rules screen from string and drawable resources, split into sections
 * that describe scoring, swapping letters, the language option and how a game ends. Most sections
 * emit several sibling elements without their own vertical container, so the caller must place
 * them in a Column or similar for them to stack. Heading and Paragraph are the shared text
 * helpers, filling the width and applying theme typography, and PillButton draws a round,
 * non-clickable icon badge. No state is kept apart from the remembered launcher-icon bitmap in
 * TitleSection.
 */
package de.fenverio.wordmix.rules

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import de.fenverio.wordmix.BuildConfig
import de.fenverio.wordmix.R
import de.fenverio.wordmix.base.utils.startscreenBackgroundColor

/**
 * Emits a row with the app name and icon, then an intro paragraph and a button; onVideoClick
 * defaults to a no-op, so the button does nothing unless the caller passes a handler.
 */
@Composable
fun TitleSection(onVideoClick: () -> Unit = {}) {
    Row {
        val context = LocalContext.current
        val density = LocalDensity.current
        // the app's own launcher icon, rendered at 100dp
        val bitmap = remember(context, density) {
            val size = with(density) { 100.dp.toPx() }.toInt()
            context.packageManager.getApplicationIcon(BuildConfig.APPLICATION_ID)
                .toBitmap(size, size)
                .asImageBitmap()
        }

        // weight(1f) gives the title all width the icon does not use, which pushes the icon to the
        // row's end.
        Text(
            text = stringResource(R.string.app_name),
            modifier = Modifier
                .align(CenterVertically)
                .weight(1f),
            style = MaterialTheme.typography.headlineLarge,
        )

        Image(
            painter = BitmapPainter(bitmap),
            contentDescription = null
        )
    }

    Paragraph(R.string.rules_p1)

    // The button body comes from RulesWatchVideoText, passed as the content lambda instead of
    // inline children.
    OutlinedButton(
        onClick = onVideoClick,
        content = RulesWatchVideoText
    )
}

/**
 * Text column on the left takes the leftover width and the joker image keeps a fixed 53dp on the
 * right; the 20dp end padding keeps the text off the image.
 */
@Composable
fun LettersSection() {
    Row {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier
                .weight(1f)
                .padding(end = 20.dp)
        ) {
            Paragraph(R.string.rules_p2)
            Paragraph(R.string.rules_p3)
        }

        Image(
            painter = painterResource(id = R.drawable.rules_joker1),
            contentDescription = null,
            modifier = Modifier.width(53.dp),
            contentScale = ContentScale.FillWidth
        )
    }
}

/**
 * Declared on ColumnScope because the closing image needs align(Alignment.End), which only a
 * Column scope offers, so this can only be called inside a Column.
 */
@Composable
fun ColumnScope.FinishSection() {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        Heading(
            text = R.string.rules_h6,
            modifier = Modifier.weight(1f)
        )

        // PillButton takes no click handler, so this badge is decoration next to the heading.
        PillButton(R.drawable.ic_fast_forward)
    }

    Paragraph(R.string.rules_p16)
    Paragraph(R.string.rules_p17)

    Image(
        painter = painterResource(id = R.drawable.rules_havefun),
        contentDescription = null,
        modifier = Modifier
            .align(Alignment.End)
            .width(230.dp),
        contentScale = ContentScale.FillWidth
    )
}

/**
 * Walks through scoring with fixed sample images and labels; like the other sections it relies on
 * the caller's vertical layout to stack its siblings.
 */
@Composable
fun PointsSection() {
    Heading(R.string.rules_h4)

    Paragraph(R.string.rules_p4)

    Row(modifier = Modifier.padding(top = 12.dp)) {
        Image(
            painter = painterResource(id = R.drawable.rules_points),
            contentDescription = null,
            modifier = Modifier.width(130.dp),
            contentScale = ContentScale.FillWidth
        )

        Column(modifier = Modifier.padding(start = 8.dp)) {
            Text(text = stringResource(R.string.points), style = MaterialTheme.typography.bodySmall)
            // Hard-coded sample lines whose sum is the bold total below: +5 plus -8 gives -3. The
            // monospace font and leading spaces keep the signs lined up in one column.
            Text(text = "  +5 (PET)", color = Color.Green, fontFamily = FontFamily.Monospace)
            Text(text = "  -8 (L,V,S,I)", color = Color.Red, fontFamily = FontFamily.Monospace)
            Text(
                text = "  -3",
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace
            )
        }
    }

    Paragraph(R.string.rules_p8)

    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.padding(4.dp)
    ) {
        // One of three identical rows, each pairing a 50dp letter image with its explaining
        // paragraph; change all three together to keep them aligned.
        Image(
            painter = painterResource(id = R.drawable.rules_points_e),
            contentDescription = null,
            modifier = Modifier.width(50.dp),
            contentScale = ContentScale.FillWidth
        )
        // The start padding is added to the modifier that Paragraph extends with fillMaxWidth, so
        // the text fills the rest of the row after the image.
        Paragraph(R.string.rules_p5, Modifier.padding(start = 6.dp))
    }

    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.padding(4.dp)
    ) {
        Image(
            painter = painterResource(id = R.drawable.rules_points_s),
            contentDescription = null,
            modifier = Modifier.width(50.dp),
            contentScale = ContentScale.FillWidth
        )
        Paragraph(R.string.rules_p6, Modifier.padding(start = 6.dp))
    }

    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.padding(4.dp)
    ) {
        Image(
            painter = painterResource(id = R.drawable.rules_points_v),
            contentDescription = null,
            modifier = Modifier.width(50.dp),
            contentScale = ContentScale.FillWidth
        )
        Paragraph(R.string.rules_p7, Modifier.padding(start = 6.dp))
    }

    Paragraph(R.string.rules_p9)

    Image(
        painter = painterResource(id = R.drawable.rules_intwo),
        contentDescription = null,
        modifier = Modifier
            .padding(8.dp)
            .width(250.dp),
        contentScale = ContentScale.FillWidth
    )

    Paragraph(R.string.rules_p10)

    Image(
        painter = painterResource(id = R.drawable.rules_newword),
        contentDescription = null,
        modifier = Modifier.width(130.dp),
        contentScale = ContentScale.FillWidth
    )
}

/**
 * Heading with a swap badge, then a card showing a sample of two labels and two star scores.
 */
@Composable
fun SwapLettersSection() {
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Heading(R.string.rules_h7, Modifier.weight(1f))
        PillButton(R.drawable.ic_swap)
    }

    Paragraph(R.string.rules_p15)

    // Uses the same card shape, colour and 2dp elevation as the language card in
    // LanguageOptionSection, so a change to one should be mirrored in the other.
    Card(
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(
            containerColor = startscreenBackgroundColor
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 2.dp
        )
    ) {
        Row(
            modifier = Modifier.padding(8.dp),
            verticalAlignment = CenterVertically
        ) {
            WideUnicodeLabel(
                text = "=" toXY "=",
                textColor = Color.Green,
            )

            Spacer(modifier = Modifier.width(8.dp))

            WideUnicodeLabel(
                text = "-3" toXY "-3",
                textColor = Color.Red,
            )

            // The weighted spacer takes all free width, pushing the star column to the card's end
            // edge.
            Spacer(modifier = Modifier.weight(1f))

            Column(
                modifier = Modifier.padding(end = 8.dp),
            ) {
                Row(verticalAlignment = CenterVertically) {
                    Icon(
                        imageVector = Icons.Default.StarBorder,
                        contentDescription = null,
                        tint = Color.Green,
                        modifier = Modifier.padding(2.dp)
                    )
                    // Fixed sample score; the green 28 and red 25 below differ by 3, the same
                    // amount as the -3 label.
                    Text(
                        text = "28",
                        modifier = Modifier.padding(start = 4.dp),
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                    )
                }
                Row(verticalAlignment = CenterVertically) {
                    Icon(
                        imageVector = Icons.Default.StarBorder,
                        contentDescription = null,
                        tint = Color.Red,
                        modifier = Modifier.padding(2.dp)
                    )
                    Text(
                        text = "25",
                        modifier = Modifier.padding(start = 4.dp),
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                    )
                }
            }
        }
    }
}

/**
 * Shows a mock of a language selector with a fixed "German" entry, followed by an image of the
 * diacritics dialog.
 */
@Composable
fun LanguageOptionSection() {
    Heading(R.string.rules_h1)

    Paragraph(R.string.rules_p13)

    Card(
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(
            containerColor = startscreenBackgroundColor
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 2.dp
        )
    ) {
        // clickable is applied before padding, so the touch area and ripple cover the padded area,
        // not just the text.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { }
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "German",
                modifier = Modifier.weight(1f)
            )
            Icon(
                imageVector = Icons.Filled.ExpandMore,
                contentDescription = null
            )
        }
    }

    Paragraph(R.string.rules_p14)

    Image(
        painter = painterResource(id = R.drawable.rules_diacritics_dialog),
        contentDescription = null,
        modifier = Modifier.width(270.dp),
        contentScale = ContentScale.FillWidth
    )
}

/**
 * Round badge sized by its content: the 24dp image plus 8dp padding on each side gives a 40dp
 * circle with a 2dp shadow.
 */
@Composable
fun PillButton(
    @DrawableRes image: Int,
) {
    Surface(
        shape = CircleShape,
        color = colorResource(R.color.pill_button_background),
        shadowElevation = 2.dp
    ) {
        Image(
            painter = painterResource(image),
            contentDescription = null,
            modifier = Modifier
                .padding(8.dp)
                .size(24.dp),
        )
    }
}

/**
 * Heading and two paragraphs only; it emits three siblings and needs a vertical parent.
 */
@Composable
fun LanguageSection() {
    Heading(R.string.rules_h5)

    Paragraph(R.string.rules_p11)

    Paragraph(R.string.rules_p12)
}

/**
 * fillMaxWidth is appended after the caller's modifier, so inside a Row with weight(1f) the
 * heading fills its weighted share rather than the whole row.
 */
@Composable
fun Heading(@StringRes text: Int, modifier: Modifier = Modifier) {
    Text(
        text = stringResource(text),
        modifier = modifier.fillMaxWidth(),
        style = MaterialTheme.typography.titleLarge
    )
}

/**
 * Same pattern as Heading, with bodyMedium; callers add padding through the modifier, and the full
 * width is always applied after it.
 */
@Composable
fun Paragraph(@StringRes text: Int, modifier: Modifier = Modifier) {
    Text(
        text = stringResource(text),
        modifier = modifier.fillMaxWidth(),
        style = MaterialTheme.typography.bodyMedium
    )
}
