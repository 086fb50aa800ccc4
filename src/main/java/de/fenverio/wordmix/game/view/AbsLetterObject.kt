/*
 * Base class for drawn letters that react to changes in their Letter through a LetterObserver,
 * with this object as the listener. Assigning a new letter replaces the observer, so events then
 * come from the new letter.
 */
package de.fenverio.wordmix.game.view

import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterObserver
import de.fenverio.wordmix.theme.Theme

/* Base class for rendered letter objects, observing their Letter for changes */
abstract class AbsLetterObject(letter: Letter, var theme: Theme) :
    LetterObserver.EventListener {
    internal val alpha: Float = 1.0f
    var canSelect: Boolean = true

    var observer: LetterObserver = LetterObserver(letter, this)
        private set
    open var letter: Letter = letter
        set(value) {
            field = value
            observer = LetterObserver(value, this)
        }

    abstract fun setRandomRotation()
    abstract fun execute(delta: Float): Boolean
    abstract fun commitPosition()
    abstract fun invalidateTexture(force: Boolean)

    /**
     * Shorthand for a non-forced invalidation.
     */
    fun invalidateTexture() {
        invalidateTexture(false)
    }
}
