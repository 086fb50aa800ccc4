/*
 * Downloads a gzip-compressed resource, decompresses it in chunks for the collector and stores the
 * expected compressed size in a shared reference.
 */
package de.fenverio.wordmix.dictionary.utils

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream
import kotlin.io.use
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the decompressed chunks of the download together with the number of
 * compressed bytes read so far.
 */
internal suspend fun DictionaryUtils.fetchContent(
    url: URL,
    contentLength: Ref.IntRef,
    database: String,
    collector: FlowCollector<Pair<ByteArray, Int>>
) {
    val connection = url.openConnection() as HttpURLConnection
    try {
        // This is set before the length is read, because reading it connects; asking for no
        // transport encoding keeps the length equal to the gzip body.
        connection.setRequestProperty("Accept-Encoding", "identity")
        // This is -1 when the server sends no length, which gives a progress max of 0.
        contentLength.element = connection.contentLength
        Log.i(tag, "Fetching $database (${contentLength.element} Bytes)")
        val rawStream = connection.inputStream
        val stream = CountingInputStream(rawStream)

        GZIPInputStream(stream).use {
            val buffer = ByteArray(8192)
            var count: Int
            while (it.read(buffer).also { size -> count = size } > 0) {
                // Each chunk is copied at its exact length because the buffer is reused on the
                // next read.
                collector.emit(Pair(buffer.sliceArray(0..<count), stream.bytes))
            }
        }
    } finally {
        connection.disconnect()
    }
}
