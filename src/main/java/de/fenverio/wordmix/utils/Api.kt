/*
 * Sends a JSON object as the body of a POST request to the URL held in the receiver string, and
 * parses the reply as a JSON object. The blocking network work runs on the IO dispatcher.
 */
package de.fenverio.wordmix.utils

import android.util.Log

import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.InflaterInputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

suspend fun String.post(payload: JSONObject): JSONObject = withContext(Dispatchers.IO) {
    Log.d("Api", "Sending request: $payload")
    val url = URL(this@post)
    val connection = (url.openConnection() as HttpURLConnection).apply {
        doOutput = true
        doInput = true
        requestMethod = "POST"
        setRequestProperty("Accept-Encoding", "deflate")
    }

    // Closing the writer flushes the request body, and the response is read only after that.
    OutputStreamWriter(BufferedOutputStream(connection.outputStream), Charsets.UTF_8)
        .use {
            it.write(payload.toString())
        }

    // The request header only offers deflate, so the body is inflated only when the server's
    // Content-Encoding names deflate; otherwise it is read as it is.
    val inputStream = if (connection.getHeaderField("Content-Encoding")?.contains("deflate") == true) {
        InflaterInputStream(connection.inputStream)
    } else {
        connection.inputStream
    }

    // Lines are joined without their line breaks. A reply that is not a JSON object makes the
    // JSONObject constructor throw.
    val buffer = StringBuilder()
    inputStream.use { stream ->
        BufferedReader(InputStreamReader(stream, Charsets.UTF_8), 8192).use { reader ->
            var line = reader.readLine()
            while (line != null) {
                buffer.append(line)
                line = reader.readLine()
            }
        }
    }
    val result = JSONObject(buffer.toString())
    Log.d("Api", "Response: $result")
    return@withContext result
}
