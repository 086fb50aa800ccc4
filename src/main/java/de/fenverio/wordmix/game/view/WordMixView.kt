package de.fenverio.wordmix.game.view

import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.theme.Theme

internal interface WordMixView {
    val scale: Float

    val cx: Float

    val cy: Float

    val lock: Any

    var lastWidth: Int
    var lastHeight: Int

    fun setViewport(cx: Float, cy: Float, scale: Float, animate: Boolean)

    fun onResume()

    fun onPause()

    fun setSelectionMode(enabled: Boolean, groups: List<Letter>)

    fun setLetters(pool: LetterPool, animate: Boolean)

    fun requestRender()

    fun startWordEffect(effect: EffectType, word: Word)

    fun applyTheme(theme: Theme)
}
