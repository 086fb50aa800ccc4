/*
 * Wraps an input stream and keeps a running total of the bytes read through it. Each read overload
 * forwards to the wrapped stream and adds only the bytes actually returned.
 */
package de.fenverio.wordmix.dictionary.utils

import java.io.InputStream

class CountingInputStream(private val wrapped: InputStream): InputStream() {
    /**
     * Volatile makes updates visible to other threads reading the count; as an Int, the total
     * wraps past Int.MAX_VALUE.
     */
    @Volatile
    var bytes: Int = 0
        private set

    override fun read(): Int {
        val read = wrapped.read()
        // A result of -1 marks end of stream and is not counted.
        if (read >= 0) bytes += 1
        return read
    }

    override fun read(buffer: ByteArray): Int {
        val read = wrapped.read(buffer)
        if (read > 0) bytes += read
        return read
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        val read = wrapped.read(buffer, offset, length)
        if (read > 0) bytes += read
        return read
    }

    override fun close() {
        wrapped.close()
    }
}
