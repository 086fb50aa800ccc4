/*
 * Provides the dictionary data sources: assets read as flows of lines, lines expanded into words,
 * flows grouped into lists, and SQLite insert statements for single and batched rows. It also
 * picks where a dictionary comes from: the cache directory, a bundled asset, or a download. The
 * download streams a gzipped database on the IO dispatcher into a ".part" file in the cache,
 * reports progress to a listener, and renames the file only after the whole flow finishes.
 */
package de.fenverio.wordmix.dictionary.utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryAvailability
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryOpenStatus
import java.io.File
import java.io.InputStreamReader
import java.net.MalformedURLException
import java.net.URL
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

class DictionaryUtils {
    internal val tag = DictionaryUtils::class.java.simpleName

    private val DB_LAYOUT_VERSION = 39

    private val DB_ORIGIN_URL = "https://origin.example/wordmix/db/$DB_LAYOUT_VERSION/"
    private val DB_CLOUDFRONT_URL = "https://cdn.example/$DB_LAYOUT_VERSION/"

    /**
     * Joins the first part to each later part with no separator, so "ab c d" emits "ab", "abc",
     * "abd". An empty line splits to one empty part, which is emitted as is.
     */
    internal suspend fun FlowCollector<String>.expandWords(line: String) {
        // the first part on its own, then joined with each of the following parts
        val words = line.split(" ")
        emit(words[0])

        for (w in 1 until words.size)
            emit(words[0] + words[w])
    }

    fun Flow<String>.expandWords(): Flow<String> = flow {
        collect { line -> expandWords(line) }
    }

    internal fun assetAsFlow(context: Context, asset: String): Flow<String> = flow {
        InputStreamReader(context.assets.open(asset))
            .buffered()
            .use {
                it.lineSequence().forEach {
                    emit(it)
                }
            }
    }

    suspend fun inflateDatabase(context: Context, name: String, database: String, listener: (DictionaryOpenStatus) -> Unit) {
        coroutineScope {
            // words, alt1 and alt2 from the assets, written off the caller's dispatcher
            InflateDatabaseAction(context, database, this@DictionaryUtils, name, listener).run(this)
        }
    }

    @Throws(MalformedURLException::class)
    suspend fun download(context: Context, database: String, listener: (DictionaryOpenStatus) -> Unit) {
        val file = File(context.cacheDir, database)
        val url = URL("$DB_CLOUDFRONT_URL$database.gz")

        val contentLength = Ref.IntRef()

        // The same IntRef goes to both fetchContent and ProgressFlow, so the two share one content
        // length.
        val contentFlow = flow {
            fetchContent(url, contentLength, database, this)
        }.flowOn(Dispatchers.IO)

        // download into a temporary file, renamed once complete
        val partFile = File(context.cacheDir, "$database.part")
        val fos = withContext(Dispatchers.IO) { openTmpStream(partFile) }

        // buffer(32) lets up to 32 fetched chunks queue ahead of the file writes. conflate drops
        // progress values the listener has not yet taken, so a slow listener never holds back the
        // download.
        fos.use { stream ->
            ProgressFlow(contentFlow.buffer(32).onEach { writeChunk(stream, it) }.flowOn(Dispatchers.IO), contentLength)
                .conflate()
                .onEach { notifyProgress(listener, it) }
                .catch {
                    // The partial file is removed before the error is rethrown, so no truncated
                    // download is left behind under the ".part" name.
                    deleteTmpFile(partFile)
                    throw it
                }
                .collect()

            // This runs only after collect returns without error, so the final name is never given
            // to an incomplete file.
            partFile.renameTo(file)
        }
    }

    fun isAvailable(context: Context, name: String, database: String): DictionaryAvailability {
        return when {
            // The order of checks matters: a writable cached database wins over a bundled asset. A
            // file that does not exist reports false here.
            File(context.cacheDir, database).canWrite() -> DictionaryAvailability.AVAILABLE

            // Opening and at once closing the asset only probes for it. Any exception counts as no
            // bundled word list.
            try {
                context.assets.open("words/$name.words").close()
                true
            } catch (e: Exception) {
                false
            } -> DictionaryAvailability.NEEDS_COPY

            else -> DictionaryAvailability.NEEDS_FETCH
        }
    }

    /**
     * Groups items in order, for example 7 items with size 3 give lists of 3, 3 and 1. A fresh
     * list follows each emit, because the emitted one now belongs to the collector.
     */
    fun <T> Flow<T>.chunked(size: Int): Flow<List<T>> = flow {
        var list = mutableListOf<T>()

        collect {
            list.add(it)
            if (list.size == size) {
                emit(list)
                list = mutableListOf()
            }
        }

        if (list.isNotEmpty()) emit(list)
    }

    @Suppress("EXPERIMENTAL_API_USAGE")
    internal data class Statements(val single: SQLiteStatement, val batch: SQLiteStatement) {
        /**
         * The batch statement holds batchSize placeholders: one in the SELECT plus batchSize minus
         * 1 UNION ALL rows. A batchSize of 3 therefore inserts three words per execution.
         */
        constructor(db: SQLiteDatabase, table: String, batchSize: Int): this(
            db.compileStatement("INSERT INTO $table (word) VALUES (?)"),
            db.compileStatement(
                "INSERT INTO $table (word) SELECT (?) AS word " + "UNION ALL SELECT (?) ".repeat(batchSize - 1)
            )
        )

    }

}
