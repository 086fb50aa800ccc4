/*
 * Scores a batch of newly formed words and updates the game screen. Each word is checked against
 * the dictionary, and valid ones are marked distinct or not, animated and optionally spoken.
 * Points, the points view and rendering are then refreshed, a win is detected, and one sound is
 * played for the whole batch.
 */
package de.fenverio.ui.game

import androidx.core.view.isVisible
import de.fenverio.view.EffectType
import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.extensions.checkWord
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.theme.Sound

internal suspend fun handleNewWords(words: List<Word>, activity: GameActivity, speak: Boolean) = with(activity) {
    var haveValid = false
    var haveDistinct = false

    words.forEach { word ->
        val s = word.toString()

        dictionary.checkWord(word)

        if (word.status == WordStatus.WORD_IS_VALID) {
            // A word is distinct when the view model has no entry for its dictionary-formatted
            // form under the current language type.
            word.isDistinct = !viewModel.exists(language.formatWordForDictionary(s), language.type)
            haveDistinct = haveDistinct || word.isDistinct

            if (showAnimations)
                if (word.isDistinct)
                    view.startWordEffect(EffectType.NEW_DISTINCT_WORD, word)
                else
                    view.startWordEffect(EffectType.NEW_WORD, word)

            if (speak)
                viewModel.speak(word)
            haveValid = true
        }
    }

    letters.updatePoints()
    updatePointsView()
    view.requestRender()

    // did we win?
    if (letters.pointsMinus == 0 && !hasWon) {
        val allSolved = letters.all { it.isLinked }
        if (allSolved) {
            if (autoFinish && !hasWon)
                finishGame()
            else {
                updateFinishButton(FinishButtonState.FINISH, animate = true)
                binding.finishButton.isVisible = true
            }
        }
    }

    if (haveValid) {
        if (haveDistinct && showAnimations)
            playSound(Sound.MAGIC_WAND, 0.2f)
        else
            playSound(Sound.HARP, 0.5f)
    }
}
