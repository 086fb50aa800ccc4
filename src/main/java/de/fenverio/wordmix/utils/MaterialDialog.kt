package de.fenverio.wordmix.utils

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

/**
 * A plain dialog in the app's dialog theme (theme 0 takes the context's dialogTheme), for layouts
 * set with setContentView, such as the rank list's name dialog.
 */
class MaterialDialog(context: Context, theme: Int) : AppCompatDialog(context, theme)
