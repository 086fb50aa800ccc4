/*
 * Supplies the 2D variant of the word-mix view: it builds a WordMix2DRenderer with a fixed camera,
 * makes LetterObject instances for letters, and maps word events to effects. A new distinct word
 * gets flying stars and a hint gets a suggestion effect; a plain new word gets none.
 */
package de.fenverio.wordmix.game.view2d

import android.content.Context
import de.fenverio.wordmix.game.view.AbsEffect
import de.fenverio.wordmix.game.view.AbsLetterRenderer
import de.fenverio.wordmix.game.view.AbsWordMixView
import de.fenverio.wordmix.game.view.BaseRenderer
import de.fenverio.wordmix.game.view.Camera
import de.fenverio.wordmix.game.view.EffectType
import de.fenverio.wordmix.game.view.FlyingStarsEffect
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.theme.Theme

class WordMix2DView(context: Context) : AbsWordMixView(context) {

    override fun createRenderer(): BaseRenderer<LetterObject> {
        val resources = this.resources
        val effects = this.effects
        val camera = Camera(90.0f, 30.0f)
        return WordMix2DRenderer(resources, effects, camera)
    }

    override val snapLetterToAboveFinger: Boolean
        get() = false

    override fun createLetterObject(letter: Letter, theme: Theme, renderer: AbsLetterRenderer): LetterObject {
        return LetterObject(letter, theme, renderer)
    }

    override fun createWordEffect(type: EffectType, word: Word, objects: List<*>): AbsEffect? {
        var effect: AbsEffect? = null
        when (type) {
            EffectType.NEW_DISTINCT_WORD -> effect = FlyingStarsEffect(word, objects, false)
            // A repeated word returns null, meaning no effect.
            EffectType.NEW_WORD -> {
            }
            // The unchecked cast assumes the list holds only LetterObject instances.
            EffectType.HINT -> effect = WordSuggestionEffect(word, objects as List<LetterObject>, board, this@WordMix2DView)
        }

        return effect
    }
}
