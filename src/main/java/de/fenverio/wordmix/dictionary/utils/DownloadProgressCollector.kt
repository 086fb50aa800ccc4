/*
 * Turns each downloaded chunk with its running byte count into a Progress status measured in
 * kibibytes and passes it to the wrapped collector.
 */
package de.fenverio.wordmix.dictionary.utils

import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryOpenStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class DownloadProgressCollector(
    private val collector: FlowCollector<DictionaryOpenStatus.Progress>, private val contentLength: Ref.IntRef
) :
    FlowCollector<Pair<ByteArray, Int>> {
        override suspend fun emit(value: Pair<ByteArray, Int>) {
            val progress = DictionaryOpenStatus.Progress(
                copied = value.second / 1024,
                max = contentLength.element / 1024
            )
            collector.emit(progress)
        }
}
