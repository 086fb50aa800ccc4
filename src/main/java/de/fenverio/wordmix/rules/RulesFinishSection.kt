/*
 * Exposes FinishSection as a lambda that can be passed wherever column content is expected.
 */
package de.fenverio.wordmix.rules

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

val RulesFinishSection: @Composable ColumnScope.() -> Unit = {
    FinishSection()
}
