/*
 * Expands each letter triple into every combination of its letters' faces, keeping only those
 * whose first face occurs within "0123456789-", and emits each new face string once as a list of
 * three letter-face pairs.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.Letter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class WordPermutationCollector(
    private val dictionaryFilter: DictionaryFilter,
    private val visited: MutableSet<String>,
    private val jobCount: Ref.IntRef,
    private val collector: FlowCollector<List<Pair<Letter, String>>>
) : FlowCollector<Triple<Letter, Letter, Letter>> {
    override suspend fun emit(value: Triple<Letter, Letter, Letter>) {
        val letter1 = value.first
        val letter2 = value.second
        val letter3 = value.third

        val faces1 = dictionaryFilter.getFaces(letter1)
        faces1.forEach { face1 ->
            // the first face must be a part of "0123456789-"
            if (!"0123456789-".contains(face1)) return@forEach
            val faces2 = dictionaryFilter.getFaces(letter2)
            faces2.forEach { face2 ->
                val faces3 = dictionaryFilter.getFaces(letter3)
                faces3.forEach { face3 ->
                    if (face1 +face2 + face3 in visited) return@forEach
                    // The counter rises before emit, while the string joins visited only after
                    // emit returns.
                    jobCount.element++
                    collector.emit(listOf(letter1 to face1, letter2 to face2, letter3 to face3))
                    visited += face1 + face2 + face3
                }
            }
        }
    }
}
