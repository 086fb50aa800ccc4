/*
 * Writes only the chunk's byte array to the open output stream.
 */
package de.fenverio.wordmix.dictionary.utils

import java.io.FileOutputStream

internal suspend fun writeChunk(
    output: FileOutputStream,
    chunk: Pair<ByteArray, Int>
) {
    output.write(chunk.first)
}
