/*
 * Makes JSON arrays iterable and convertible to lists of JSON objects, read lazily.
 */
package de.fenverio.wordmix.utils

import kotlin.sequences.asSequence
import kotlin.sequences.toList
import org.json.JSONArray
import org.json.JSONObject

operator fun JSONArray.iterator() = sequence {
    for (i in 0 until length()) {
        // A non-object element throws here, partway through iterating.
        yield(getJSONObject(i))
    }
}.iterator()

fun JSONArray.toList() = iterator().asSequence().toList()
