package de.fenverio.wordmix.rules

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

/**
 * "x" toXY "y" is the label of a swap from face x to face y.
 */
infix fun String.toXY(y: String) = "$this \u21c4 $y"

@Composable
fun WideUnicodeLabel(text: String, textColor: Color) {
    Text(text = text, color = textColor, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace)
}
