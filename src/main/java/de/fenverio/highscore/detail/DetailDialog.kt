/*
 * Builds a Material alert dialog that lists the statistics of one high score as title and value
 * rows. createHighScoreDialog reads the HighScore fields into DetailItem pairs, formatting some of
 * them into strings. It then hands the array to DetailListAdapter, which feeds the dialog's list,
 * and adds a title and a close button. The dialog comes back created but not shown, so the caller
 * must show it.
 */
package de.fenverio.highscore.detail

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import de.fenverio.highscore.R
import de.fenverio.wordmix.data.highscore.HighScore

object DetailDialog {

    fun createHighScoreDialog(context: Context, highScore: HighScore): AlertDialog {
        // Letters used are formatted as "used / total", for example 12 and 15 give "12 / 15". The
        // longest and best words show as "word (+points)", for example "HOUSE (+7)".
        val items = arrayOf(
            DetailItem(context.getString(R.string.dictionary), highScore.languageType.getFullName(context)),
            DetailItem(context.getString(R.string.points), highScore.points),
            DetailItem(context.getString(R.string.time_elapsed_since_game_start), highScore.elapsedTimeString),
            DetailItem(context.getString(R.string.letters_used), String.format("%d / %d", highScore.numberOfUsedLetters, highScore.numberOfLetters)),
            DetailItem(context.getString(R.string.words), highScore.numberOfWords),
            DetailItem(context.getString(R.string.longest_word), String.format("%s (+%d)", highScore.longestWord, highScore.longestWordPoints)),
            DetailItem(context.getString(R.string.best_word), String.format("%s (+%d)", highScore.bestWord, highScore.bestWordPoints))
        )

        return MaterialAlertDialogBuilder(context).apply {
            setTitle(R.string.highscore_detail_title)
            // The builder's own context is passed instead of the caller's, because the builder's
            // context carries the dialog theme the rows should use.
            setAdapter(DetailListAdapter(this.context, items), null)
            setIcon(null)
            // The close button only dismisses the dialog.
            setPositiveButton(R.string.close) { dialog, _ -> dialog.dismiss()}
        }.create()
    }
}
