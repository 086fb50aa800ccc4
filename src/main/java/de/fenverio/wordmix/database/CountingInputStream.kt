package de.fenverio.wordmix.database

import java.io.InputStream

class CountingInputStream(
    private val wrapped: InputStream
) : InputStream() {

    /**
     * Volatile, so another thread polling the count sees the latest value.
     */
    @Volatile
    var bytes = 0
        private set

    /**
     * Counted after the read, only when a byte was returned.
     */
    override fun read(): Int {
        val read = wrapped.read()
        if (read != -1) bytes++
        return read
    }

    override fun read(b: ByteArray): Int {
        // bytes grows by the number of bytes the wrapped stream reports read.
        val read = wrapped.read(b)
        if (read > 0) bytes += read

        return read
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        val read = wrapped.read(b, off, len)
        if (read > 0) bytes += read

        return read
    }

    override fun close() {
        wrapped.close()
    }
}
