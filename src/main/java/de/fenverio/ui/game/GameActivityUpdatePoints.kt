/*
 * Rechecks each word in its dictionary form, then recomputes the letter points, redraws the view
 * and refreshes the points display.
 */
package de.fenverio.ui.game

internal suspend fun handleUpdatePoints(words: ArrayList<String>, activity: GameActivity) = with(activity) {
    words.forEach { word ->
        val w = language.formatWordForDictionary(word)
        dictionary.checkWord(w)
    }
    letters.updatePoints()
    view.requestRender()
    updatePointsView()
}
