/*
 * Wraps Compose content in MaterialTheme with a green primary and orange secondary palette,
 * choosing the dark or light scheme.
 */
package de.fenverio.wordmix.base.utils

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * darkTheme defaults to the system setting; passing a value forces one scheme.
 */
@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        content = content,
    )
}

/**
 * Slots not set here keep the Material 3 light defaults.
 */
private val LightColors = lightColorScheme(
    primary = Green500,
    onPrimary = Color.White,
    secondary = Orange500,
    onSecondary = Color.White,
    background = Color.White,
)

/**
 * Uses Green400 and Orange300 instead of the 500 shades, on a black background.
 */
private val DarkColors = darkColorScheme(
    primary = Green400,
    onPrimary = Color.White,
    secondary = Orange300,
    onSecondary = Color.White,
    background = Color.Black,
)
