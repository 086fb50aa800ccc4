/*
 * Buckets the shared copied count: for example, 16000 copied gives key 1.
 */
package de.fenverio.wordmix.dictionary.utils

import kotlin.jvm.internal.Ref

internal class ProgressKey(private val copied: Ref.IntRef) {
    operator fun invoke(it: Pair<List<String>, String>): Int {
        return copied.element / 8123
    }
}
