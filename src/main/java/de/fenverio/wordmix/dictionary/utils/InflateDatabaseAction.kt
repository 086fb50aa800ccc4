package de.fenverio.wordmix.dictionary.utils

import android.content.Context
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryOpenStatus
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads all words from the given assets, each tagged with its table, and inserts them in
 * batches into a database file in the cache directory.
 *
 * The words are counted in parallel to report the progress, while the merged flow of word
 * batches is written on a dedicated single thread.
 */
internal class InflateDatabaseAction(
    private val context: Context,
    private val database: String,
    private val utils: DictionaryUtils,
    private val name: String,
    private val listener: (DictionaryOpenStatus) -> Unit
) {
    suspend fun run(scope: CoroutineScope) {
        // All database writes run on this one thread. It is closed only after writing has
        // finished.
        val singleThreadContext = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        val databaseFile = File(context.cacheDir, database)
        val assetFlows = listOf(
            utils.assetAsFlow(context, "words/$name.words") to "words",
            utils.assetAsFlow(context, "words/$name.alt1") to "alt1",
            utils.assetAsFlow(context, "words/$name.alt2") to "alt2",
        )
        // The total is counted at the same time as the writing below, and the status observer
        // waits on it for progress.
        val totalWords = scope.async(Dispatchers.IO) {
            assetFlows.countWords(utils)
        }
        // Conflated, so sending never suspends the writer. A slow listener sees only the latest
        // status, and older ones are dropped.
        val updates = Channel<Int>(Channel.CONFLATED)
        scope.launch {
            updates.observeStatus(listener, totalWords)
        }
        // Words per batch, also handed to the writer.
        val batchSize = 30

        // Batches from the three assets are merged, so rows of different tables may be written in
        // any interleaved order.
        val wordBatches = BatchedWordFlows(assetFlows.asFlow(), utils, batchSize)
            .flattenMerge()
        try {
            withContext(singleThreadContext) {
                wordBatches.writeToDatabase(databaseFile, batchSize, updates)
            }
            // Signals the status observer that no further updates follow.
            updates.close()
        } finally {
            singleThreadContext.close()
        }
    }
}
