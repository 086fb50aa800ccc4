package de.fenverio.ui.game

/**
 * Re-checks each word in dictionary form, then recomputes points before rendering and refreshing
 * the display.
 */
private suspend fun GameActivity.updatePointsCoroutine(words: ArrayList<String>) {
    words.forEach { word ->
        val w = language.formatWordForDictionary(word)
        dictionary.checkWord(w)
    }
    letters.updatePoints()
    view.requestRender()
    updatePointsView()
}
