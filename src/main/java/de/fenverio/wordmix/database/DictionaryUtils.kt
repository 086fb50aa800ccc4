/*
 * Produces word-list SQLite databases in the app's cache directory, either by downloading a gzip
 * file or by building one from bundled assets. download streams and decompresses the HTTP body
 * into a ".part" file, then renames it to the final name, reporting kilobyte progress on the way.
 * inflateDatabase reads three asset lists, expands each line into words and inserts them in chunks
 * into three tables, all inside one transaction on a single thread. isAvailable tells which of
 * these paths a dictionary needs.
 */
package de.fenverio.wordmix.database

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import android.util.Log
import de.fenverio.wordmix.dictionary.Dictionary
import de.fenverio.wordmix.game.DictionaryOpenProgress
import de.fenverio.wordmix.utils.chunked
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.count
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class DictionaryUtils(val context: Context) {

    private val tag = DictionaryUtils::class.java.simpleName
    private val DB_LAYOUT_VERSION = 39
    private val DB_CLOUDFRONT_URL = "https://dictionary-cdn.example/$DB_LAYOUT_VERSION/"

    /**
     * The first space-separated token is emitted as is, then once more joined with each later
     * token, e.g. "run s ner" gives "run", "runs", "runner"; an empty line emits one empty string.
     */
    private suspend fun FlowCollector<String>.expandWords(line: String) {
        val w = line.split(" ")
        emit(w[0])
        for (i in 1 until w.size) {
            emit(w[0] + w[i])
        }
    }

    /**
     * Counting and insertion both go through this expansion, so the progress total matches the
     * number of rows inserted.
     */
    fun Flow<String>.expandWords(): Flow<String> = flow {
        collect { expandWords(it) }
    }

    /*
     * Returns a Flow that emits each line in the file
     */
    private fun assetAsFlow(asset: String): Flow<String> = flow {
        // useLines closes the reader once the lines are consumed, also when emit throws.
        InputStreamReader(context.assets.open(asset)).useLines {
            it.forEach {
                emit(it)
            }
        }
    }

    suspend fun download(database: String, listener: (DictionaryOpenProgress) -> Unit) {
        val file = File(context.cacheDir, database)
        val url = URL("$DB_CLOUDFRONT_URL$database.gz")
        var size = 0

        // Each element pairs a copy of one decompressed chunk with counter.bytes read after that
        // chunk, and flowOn runs the network reads on the IO dispatcher.
        val flow = flow {
            val connection = url.openConnection() as HttpURLConnection
            try {
                // Asking for identity keeps the connection from adding its own transport
                // compression, so the body is the raw .gz file.
                connection.setRequestProperty("Accept-Encoding", "identity")

                // contentLength is -1 when the server sends no length, which makes the progress
                // total 0 after integer division by 1024.
                size = connection.contentLength
                Log.i(tag, "Fetching $database ($size Bytes)")

                val rawStream = connection.inputStream
                val counter = CountingInputStream(rawStream)
                GZIPInputStream(counter).use { iszipped ->
                    val buf = ByteArray(8192)
                    var read = iszipped.read(buf)

                    while (read > 0) {
                        // sliceArray copies the bytes; buffer(32) below can hold up to 32 chunks
                        // while buf is refilled by the next read.
                        emit(buf.sliceArray(0 until read) to counter.bytes)
                        read = iszipped.read(buf)
                    }

                }

            } finally {
                connection.disconnect()
            }
        }.flowOn(Dispatchers.IO)

        // Writing to ".part" and renaming afterwards means the final name only appears once
        // collection has finished.
        val partFile = File(context.cacheDir, "$database.part")
        // The buffer lets decompression run ahead of file writes, and conflate drops progress
        // updates the listener has not taken yet; e.g. 3,145,728 bytes read of 5,242,880 reports
        // Progress(3072, 5120).
        withContext(Dispatchers.IO) { FileOutputStream(partFile) }.use { fos ->
            flow.buffer(32)
                    .onEach { fos.write(it.first) }
                    .flowOn(Dispatchers.IO)
                    .map { DictionaryOpenProgress.Progress(it.second / 1024, size / 1024) }
                    .conflate()
                    .onEach { p ->
                        listener(p)
                    }
                    .catch {
                        // The error is not rethrown, so download returns normally and the rename
                        // below finds no file to move.
                        partFile.delete()
                    }.collect()

            partFile.renameTo(file)
        }
    }

    /**
     * single inserts one row per execute; batch inserts batchSize rows with one execute through a
     * UNION ALL of bound parameters, so with 30 it has 30 placeholders.
     */
    private data class Statements(val single: SQLiteStatement, val batch: SQLiteStatement) {
        constructor(db: SQLiteDatabase, table: String, batchSize: Int) : this(
                db.compileStatement("INSERT INTO " + table + " (word) VALUES (?)"),
                db.compileStatement("INSERT INTO " + table + " (word) SELECT (?) AS word " + "UNION ALL SELECT (?) ".repeat(batchSize - 1))
        )
    }

    suspend fun inflateDatabase(name: String, database: String, listener: (DictionaryOpenProgress) -> Unit) = coroutineScope {
        // All database work runs on this one thread; dispatcher.use closes it, and with it the
        // executor, when the insert is done.
        val executor = Executors.newSingleThreadExecutor()
        val dispatcher = executor.asCoroutineDispatcher()

        val file = File(context.cacheDir, database)

        val wordChunkSize = 30

        val tables = listOf(
                assetAsFlow("words/$name" + ".words") to "words",
                assetAsFlow("words/$name" + ".alt1") to "alt1",
                assetAsFlow("words/$name" + ".alt2") to "alt2"
        )

        // fast word count, so we can track some progress
        val wordCount = async {
            // This reads every asset fully a second time, concurrently with the inserts.
            tables.sumBy { it.first.expandWords().count() }
        }

        // CONFLATED keeps only the newest total, and the listener coroutine waits for wordCount
        // before its first report.
        val wordsInserted = Channel<Int>(Channel.CONFLATED)

        launch {
            for (it in wordsInserted) {
                listener(DictionaryOpenProgress.Progress(it, wordCount.await()))
            }
        }

        // build a flow per table for inserting it into the database
        val flow = tables.asFlow().map { (chunkedFlow, table) ->
            chunkedFlow.expandWords().chunked(wordChunkSize)
                    .map { it to table }
                    .buffer(10)
                    .flowOn(Dispatchers.IO)
        }.flattenMerge()

        dispatcher.use { withContext(dispatcher) {
            val db = SQLiteDatabase.openDatabase(file.absolutePath, null, SQLiteDatabase.CREATE_IF_NECESSARY)
            // Durability is given up for speed, since an unfinished build deletes the file anyway.
            db.execSQL("PRAGMA synchronous = off")
            db.execSQL("CREATE TABLE words (word TEXT)")
            db.execSQL("CREATE TABLE alt1  (word TEXT)")
            db.execSQL("CREATE TABLE alt2  (word TEXT)")
            db.execSQL("CREATE INDEX IF NOT EXISTS " + "words_idx  ON words(word)")
            db.execSQL("CREATE INDEX IF NOT EXISTS " + "words_alt1 ON alt1(word)")
            db.execSQL("CREATE INDEX IF NOT EXISTS " + "words_alt2 ON alt2(word)")

            // One pair of statements is compiled per table on first use and reused for all later
            // chunks.
            val stmt = mutableMapOf<String, Statements>()

            var totalInserted = 0
            var txnSuccess = false
            try {
                db.beginTransaction()
                flow.onEach { (words, table) ->
                    val s = stmt.getOrPut(table) {
                        Statements(db, table, wordChunkSize)
                    }
                    // A full chunk of 30 costs one execute; a shorter chunk, e.g. 7 words, runs
                    // the single statement 7 times.
                    if (words.size == wordChunkSize) { // batch
                        s.batch.run {
                            words.forEachIndexed { index, word ->
                                bindString(index + 1, word)
                            }
                            execute()
                        }
                    } else {
                        s.single.run {
                            words.forEach { word ->
                                bindString(1, word)
                                execute()
                            }
                        }
                    }
                    totalInserted += words.size
                }.distinctUntilChangedBy {
                    totalInserted / 8123
                }.onEach {
                    wordsInserted.send(totalInserted)
                }.collect()
                txnSuccess = true
                db.setTransactionSuccessful()
            } finally {
                stmt.values.forEach {
                    it.single.close()
                    it.batch.close()
                }
                // Without setTransactionSuccessful this rolls every insert back.
                db.endTransaction()

                try {
                    db.close()
                } catch (e: SQLException) {
                    e.printStackTrace()
                    // When close fails the exception propagates, and the file delete below does
                    // not run.
                    throw e
                }
                if (!txnSuccess)
                    file.delete()
            }
        } }
        // Closing the channel ends the listener loop, so coroutineScope can return.
        wordsInserted.close()
    }

    fun isAvailable(name: String, database: String): Dictionary.Availability {
        // canWrite is false for a missing file, so this also checks that the database exists.
        if (File(context.cacheDir, database).canWrite())
            return Dictionary.Availability.AVAILABLE

        return try {
            // Any failure to open the bundled word list means the dictionary must be downloaded.
            context.assets.open("words/" + name + ".words").close()
            Dictionary.Availability.NEEDS_COPY
        } catch (e: Exception) {
            Dictionary.Availability.NEEDS_FETCH
        }

    }
}
