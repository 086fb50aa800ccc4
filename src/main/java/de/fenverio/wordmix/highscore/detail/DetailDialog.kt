/*
 * Builds Material alert dialogs that show a high score or a player's rank as read-only label and
 * value rows, using DetailListAdapter. Each method fills an array of DetailItem and gives it to
 * the builder's list adapter with no click listener. It then adds a close button that dismisses
 * the dialog and returns the created dialog without showing it.
 */
package de.fenverio.wordmix.highscore.detail

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.fenverio.wordmix.R
import de.fenverio.wordmix.database.entities.HighScoreDao
import de.fenverio.wordmix.database.entities.Rank
import de.fenverio.wordmix.language.LanguageType

object DetailDialog {

    fun createHighScoreDialog(context: Context, item: HighScoreDao): AlertDialog {
        // Paired counts read as "used / total", for example "12 / 16" letters. Word rows show the
        // word with its points, such as "HOUSE (+7)". Numbers put in without formatting are turned
        // into text by the adapter.
        val details = arrayOf(
                DetailItem(context.getString(R.string.dictionary), item.language.getFullName(context)),
                DetailItem(context.getString(R.string.points), item.points),
                DetailItem(context.getString(R.string.time_elapsed_since_game_start), item.elapsedTimeString),
                DetailItem(context.getString(R.string.letters_used), String.format("%d / %d", item.numberOfUsedLetters, item.numberOfLetters)),
                DetailItem(context.getString(R.string.words), item.numberOfWords),
                DetailItem(context.getString(R.string.longest_word), String.format("%s (+%d)", item.longestWord, item.longestWordPoints)),
                DetailItem(context.getString(R.string.best_word), String.format("%s (+%d)", item.bestWord, item.bestWordPoints))
        )

        val dialog = MaterialAlertDialogBuilder(context).apply {
            setTitle(R.string.highscore_detail_title)
            // A null listener means tapping a row does nothing.
            setAdapter(
                    DetailListAdapter(this.context, details),
                    null
            )
            setIcon(null)
            setPositiveButton(R.string.close) { dia, _ -> dia.dismiss() }
        }

        return dialog.create()
    }

    fun createRankDialog(context: Context, rank: Rank): AlertDialog {
        val dialog = MaterialAlertDialogBuilder(context).apply {
            // The player's name is the title when present, otherwise the rank number, such as
            // "#3".
            if (rank.userName != null) {
                setTitle(rank.userName)
            } else {
                setTitle(String.format("#%d", rank.rank))
            }
            // Only pro ranks get an icon.
            if (rank.isPro) setIcon(R.drawable.go_pro)

            // The rank's preferred value is mapped to a LanguageType so its full name can be
            // shown.
            setAdapter(
                    DetailListAdapter(this.context, arrayOf(
                            DetailItem(context.getString(R.string.rank_prefs_number_of_games), String.format("%d / %d", rank.numberOfPerfectGames, rank.numberOfGames)),
                            DetailItem(context.getString(R.string.rank_prefs_points_total), rank.pointsTotal),
                            DetailItem(context.getString(R.string.rank_prefs_total_words), String.format("%d / %d", rank.numberOfDistinctWords, rank.numberOfWords)),
                            DetailItem(context.getString(R.string.rank_prefs_elapsed), rank.elapsedTimeString),
                            DetailItem(context.getString(R.string.rank_prefs_language), LanguageType.from(rank.preferred).getFullName(context))
                    )),
                    null
            )
            setPositiveButton(R.string.close) { dia, _ -> dia.dismiss() }
        }

        return dialog.create()
    }
}
