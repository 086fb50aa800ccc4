/*
 * Presents a flow of downloaded chunks as a flow of Progress statuses; each collection runs the
 * source flow again through a DownloadProgressCollector that shares this length reference.
 */
package de.fenverio.wordmix.dictionary.utils

import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryOpenStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProgressFlow(
    private val flow: Flow<Pair<ByteArray, Int>>,
    private val contentLength: Ref.IntRef
) :
    Flow<DictionaryOpenStatus.Progress> {
        override suspend fun collect(collector: FlowCollector<DictionaryOpenStatus.Progress>) {
            flow.collect(
                DownloadProgressCollector(collector, contentLength)
            )
        }

}
