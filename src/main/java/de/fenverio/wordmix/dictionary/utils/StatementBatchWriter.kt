/*
 * Writes one chunk of words into its table. It prepares a Statements pair per table name on first
 * use, caches it in the shared map, and adds the chunk size to the shared copied counter.
 */
package de.fenverio.wordmix.dictionary.utils

import android.database.sqlite.SQLiteDatabase
import de.fenverio.wordmix.dictionary.utils.DictionaryUtils.Statements
import kotlin.jvm.internal.Ref

internal class StatementBatchWriter(
    private val statementsPerTable: MutableMap<String, Statements>,
    private val batchSize: Int,
    private val copied: Ref.IntRef,
    private val db: SQLiteDatabase
) {
    operator fun invoke(chunk: Pair<List<String>, String>) {
        val (words, tableName) = chunk

        val (singleStatement, chunkStatement) = statementsPerTable.getOrPut(tableName) {
            Statements(db, tableName, batchSize)
        }

        // A full chunk binds its words to parameters 1..batchSize of the chunk statement and
        // executes once. A shorter one, such as a final 3 words, runs the single statement per
        // word.
        if (words.size == batchSize) {
            words.forEachIndexed { index, word -> chunkStatement.bindString(index + 1, word) }
            chunkStatement.execute()
        } else {
            words.forEach { word ->
                singleStatement.bindString(1, word)
                singleStatement.execute()
            }
        }

        copied.element += words.size
    }
}
