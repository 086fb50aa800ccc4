/*
 * A base class for a drawable letter that watches its Letter through a LetterObserver, with itself
 * as listener, and is stepped by the animation loop as an Executable; subclasses supply position
 * commit and texture invalidation.
 */
package de.fenverio.view

import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterObserver
import de.fenverio.wordmix.theme.Theme

abstract class AbsLetterObject(letter: Letter, theme: Theme) : LetterObserver.EventListener, Executable {
    var theme: Theme = theme
    var observer: LetterObserver = LetterObserver(letter, this)
        private set
    var alpha = 1.0f
        private set
    var canSelect = true
    open var letter: Letter = letter
        set(l) {
            field = l
            // Replacing the letter rebuilds the observer so that events come from the new letter.
            observer = LetterObserver(l, this)
        }
    abstract fun commitPosition()
    fun invalidateTexture() {
        invalidateTexture(false)
    }

    abstract fun invalidateTexture(recreate: Boolean)
}
