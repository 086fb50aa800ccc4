/*
 * Adapts a plain progress callback to a flow collector by calling it synchronously with every
 * emitted value.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import kotlinx.coroutines.flow.FlowCollector

internal class MathWordProgressListener(
    private val listener: (progress: Int) -> Unit
) : FlowCollector<Int> {
    override suspend fun emit(value: @kotlin.jvm.JvmSuppressWildcards Int) {
        listener(value)
    }
}
