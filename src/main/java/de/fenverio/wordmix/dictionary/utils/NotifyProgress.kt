/*
 * Passes one Progress update straight to a listener that accepts any DictionaryOpenStatus.
 */
package de.fenverio.wordmix.dictionary.utils

import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryOpenStatus

internal suspend fun notifyProgress(
    listener: (DictionaryOpenStatus) -> Unit,
    progress: DictionaryOpenStatus.Progress
) {
    listener(progress)
}
