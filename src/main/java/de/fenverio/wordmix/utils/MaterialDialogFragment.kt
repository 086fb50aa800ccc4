package de.fenverio.wordmix.utils

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialogFragment
import de.fenverio.wordmix.R

/**
 * A dialog fragment whose dialog takes the app's Material dialog theme.
 */
open class MaterialDialogFragment(@LayoutRes contentLayoutId: Int = 0) : AppCompatDialogFragment(contentLayoutId) {
    override fun getTheme(): Int = R.style.Theme_WordMix_Dialog
}
