/*
 * Builds a SQLite word database from a flow of (word list, table name) chunks and reports progress
 * as it goes. It creates the words, alt1 and alt2 tables with their indexes, then writes every
 * chunk inside one transaction through StatementBatchWriter, which advances a shared counter that
 * ProgressKey and ProgressSender read. The statements are closed before the transaction ends and
 * the database closes. If collection fails, the file is deleted and the error is rethrown.
 */
package de.fenverio.wordmix.dictionary.utils

import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import de.fenverio.wordmix.dictionary.utils.DictionaryUtils.Statements
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.onEach

internal class DatabaseInflater(
    private val outFile: File,
    private val allChunks: Flow<Pair<List<String>, String>>,
    private val batchSize: Int,
    private val progress: Channel<Int>
) {
    suspend fun inflate() {
        val db = SQLiteDatabase.openDatabase(
            outFile.absolutePath, null,
            SQLiteDatabase.CREATE_IF_NECESSARY
        )
        db.execSQL("PRAGMA synchronous = off")
        db.execSQL("CREATE TABLE words (word TEXT)")
        db.execSQL("CREATE TABLE alt1  (word TEXT)")
        db.execSQL("CREATE TABLE alt2  (word TEXT)")

        db.execSQL("CREATE INDEX IF NOT EXISTS words_idx  ON words(word)")
        db.execSQL("CREATE INDEX IF NOT EXISTS words_alt1 ON alt1(word)")
        db.execSQL("CREATE INDEX IF NOT EXISTS words_alt2 ON alt2(word)")

        val statementsPerTable = mutableMapOf<String, Statements>()
        var throwable: Throwable? = null
        var delete = false

        try {
            db.beginTransaction()
            val copied = Ref.IntRef()
            val batchWriter = StatementBatchWriter(statementsPerTable, batchSize, copied, db)
            val progressKey = ProgressKey(copied)
            val progressSender = ProgressSender(progress, copied)

            // The writer runs before the key is computed, so the key sees the updated count. As a
            // result, progress is sent once for the first chunk and then only when the total
            // crosses a multiple of 8123.
            allChunks
                .onEach { batchWriter(it) }
                .distinctUntilChangedBy { progressKey(it) }
                .onEach { progressSender(it) }
                .collect()

        } catch (e: Throwable) {
            throwable = e
            delete = true
        }


        // The transaction is marked successful only if collection finished; otherwise
        // endTransaction rolls every write back.
        if (throwable == null) {
            try {
                db.setTransactionSuccessful()
            } catch (e: Throwable) {
                throwable = e
            }
        }

        statementsPerTable.values.forEach { (single, chunk) ->
            single.close()
            chunk.close()
        }

        db.endTransaction()

        try {
            db.close()
        } catch (e: SQLException) {
            e.printStackTrace()
            throw e
        }

        // An error from setTransactionSuccessful is rethrown but leaves the file in place.
        if (throwable != null) {
            if (delete)
                outFile.delete()
            throw throwable
        }
    }
}

internal suspend fun Flow<Pair<List<String>, String>>.writeToDatabase(outFile: File, batchSize: Int, progress: Channel<Int>) =
    DatabaseInflater(outFile, this, batchSize, progress).inflate()
