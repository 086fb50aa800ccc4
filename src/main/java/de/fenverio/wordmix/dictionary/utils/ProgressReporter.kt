/*
 * Turns each count received on the progress channel into a Progress status for the listener,
 * paired with the total word count.
 */
package de.fenverio.wordmix.dictionary.utils

import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryOpenStatus
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel

internal class ProgressReporter(
    private val progress: Channel<Int>,
    private val listener: (DictionaryOpenStatus) -> Unit,
    private val count: Deferred<Int>
) {
    suspend operator fun invoke() {
        // The loop ends only when the channel is closed.
        for (p in progress) {
            // The first await suspends until the total is known; later calls return at once.
            listener(DictionaryOpenStatus.Progress(p, count.await()))
        }
    }
}

internal suspend fun Channel<Int>.observeStatus(listener: (DictionaryOpenStatus) -> Unit, count: Deferred<Int>) =
    ProgressReporter(this, listener, count)()
