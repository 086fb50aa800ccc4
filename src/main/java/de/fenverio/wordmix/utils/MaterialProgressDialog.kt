package de.fenverio.wordmix.utils

import android.app.ProgressDialog
import android.content.Context
import de.fenverio.wordmix.R

/**
 * The platform progress dialog in the app's Material dialog theme.
 */
@Suppress("DEPRECATION")
class MaterialProgressDialog(context: Context) : ProgressDialog(context, R.style.Theme_WordMix_Dialog)
