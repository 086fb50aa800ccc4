/*
 * Sends the current shared copied count to the channel and ignores the chunk passed in.
 */
package de.fenverio.wordmix.dictionary.utils

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel

internal class ProgressSender(private val progress: Channel<Int>, private val copied: Ref.IntRef) {
    suspend operator fun invoke(it: Pair<List<String>, String>) {
        progress.send(copied.element)
    }
}
