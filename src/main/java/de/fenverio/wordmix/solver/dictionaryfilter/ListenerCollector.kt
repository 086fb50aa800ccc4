/*
 * Forwards each emitted progress value to a plain callback.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import kotlinx.coroutines.flow.FlowCollector

internal class ListenerCollector(private val listener: (Int) -> Unit) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        listener(value)
    }
}
