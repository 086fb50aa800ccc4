/*
 * Supplies the 3D versions of the board view's parts: a WordMix3DRenderer with its camera, a
 * LetterObject for each letter, and a word effect chosen by type.
 */
package de.fenverio.wordmix.game.view3d

import android.content.Context
import de.fenverio.wordmix.game.view.AbsEffect
import de.fenverio.wordmix.game.view.AbsLetterRenderer
import de.fenverio.wordmix.game.view.AbsWordMixView
import de.fenverio.wordmix.game.view.BaseRenderer
import de.fenverio.wordmix.game.view.Camera
import de.fenverio.wordmix.game.view.EffectType
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.theme.Theme

class WordMix3DView(context: Context): AbsWordMixView(context) {

    override fun createRenderer(): BaseRenderer<LetterObject> {
        return WordMix3DRenderer(resources, effects, Camera(60.0f, 30.0f))
    }

    override fun createLetterObject(letter: Letter, theme: Theme, renderer: AbsLetterRenderer): LetterObject {
        return LetterObject(letter, theme, renderer)
    }

    /**
     * Only a new distinct word or a hint gets an effect; plain new words get null. Both casts are
     * unchecked and assume objects holds LetterObject instances.
     */
    override fun createWordEffect(type: EffectType, word: Word, objects: List<*>): AbsEffect? {
        return when (type) {
            EffectType.NEW_DISTINCT_WORD -> FlyingStarsEffect3D(word, objects as List<LetterObject>)
            EffectType.NEW_WORD -> null
            EffectType.HINT -> WordSuggestionEffect(word, objects as List<LetterObject>, board, this)
        }
    }

    override fun getSnapLetterToAboveFinger(): Boolean {
        return true
    }
}
