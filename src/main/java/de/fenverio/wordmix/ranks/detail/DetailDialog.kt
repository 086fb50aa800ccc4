/*
 * Builds a Material alert dialog that shows one ranked player's statistics as a list of
 * title/value rows. The title is the player's name, or the rank position when no name is set, and
 * pro players get an icon. Five DetailItem rows are collected into an array and handed to
 * DetailListAdapter, which renders them in the dialog body. The dialog is returned unshown, so the
 * caller must call show().
 */
package de.fenverio.wordmix.ranks.detail

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.ranks.R
import de.fenverio.wordmix.ranks.Rank

object DetailDialog {
    fun createRankDialog(context: Context, rank: Rank): AlertDialog {
        val builder = MaterialAlertDialogBuilder(context).apply {
            if (rank.playerStats.name != null) {
                setTitle(rank.playerStats.name)
            } else {
                // With no name, position 3 gives the title "#3".
                setTitle("#%d".format(rank.position))
            }
            if (rank.playerStats.isPro)
                setIcon(R.drawable.go_pro)
        }

        // Paired counts render as "perfect / total", e.g. 4 perfect games out of 10 gives "4 /
        // 10"; points total is passed unformatted.
        val items = arrayOf(
            DetailItem(
                context.getString(R.string.rank_prefs_number_of_games),
                "%d / %d".format(
                    rank.playerStats.numberOfPerfectGames,
                    rank.playerStats.numberOfGames
                )
            ),
            DetailItem(
                context.getString(R.string.rank_prefs_points_total),
                rank.playerStats.pointsTotal
            ),
            DetailItem(
                context.getString(R.string.rank_prefs_total_words),
                "%d / %d".format(
                    rank.playerStats.numberOfDistinctWords,
                    rank.playerStats.numberOfWords
                )
            ),
            DetailItem(
                context.getString(R.string.rank_prefs_elapsed),
                rank.playerStats.elapsedTimeString
            ),
            DetailItem(
                context.getString(R.string.rank_prefs_language),
                LanguageTypes.from(rank.playerStats.preferredLanguage).getFullName(context)
            )
        )

        // The adapter gets the builder's context rather than the caller's, and no click listener
        // is attached to the rows.
        builder.setAdapter(DetailListAdapter(builder.context, items), null)
        builder.setPositiveButton(R.string.close) { di, _ ->
            di.dismiss()
        }
        return builder.create()
    }
}
