/*
 * Exposes an ArrayAdapter's items as a lazy sequence or a list, skipping any position whose item
 * is null.
 */
package de.fenverio.wordmix.utils

import android.widget.ArrayAdapter

fun <T> ArrayAdapter<T>.asSequence(): Sequence<T> {
    return sequence {
        repeat(count) {
            getItem(it)?.let { item -> yield(item) }
        }
    }
}

fun <T> ArrayAdapter<T>.getItems() = asSequence().toList()
