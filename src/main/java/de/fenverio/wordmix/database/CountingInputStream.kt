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
     * Counted before the read, whatever the result.
     */
    override fun read(): Int {
        bytes++
        return wrapped.read()
    }

    override fun read(b: ByteArray): Int {
        // bytes grows by whatever the wrapped stream reports.
        val read = wrapped.read(b)
        bytes += read

        return read
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        val read = wrapped.read(b, off, len)
        bytes += read

        return read
    }

    override fun close() {
        wrapped.close()
    }
}
