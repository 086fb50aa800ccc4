/*
 * Turns a map from letter strings to face strings into an array indexed by symbol code. Each slot
 * lists the face symbols reachable from that symbol, and slots with no key stay empty.
 */
@file:JvmName("EquationConstructJobKt")

package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.mathdict.Symbol

fun buildSymbolsPerSymbolCache(facesPerLetterCache: Map<String, Array<String>>): Array<ByteArray> {
    // Every symbol code produced from a key must be below 17, or the assignment throws.
    val cache = Array(17) { ByteArray(0) }
    for (key in facesPerLetterCache.keys) {
        val faces = facesPerLetterCache[key]!!
        val a = ByteArray(faces.size) { Symbol.fromChar(faces[it][0]) }
        val s = Symbol.fromChar(key[0])
        cache[s.toInt()] = a
    }
    return cache
}
