/*
 * Pairs a pool letter with a filter state. toggle cycles Available, Disabled, Mandatory and back,
 * so three calls restore the start.
 */
package de.fenverio.wordmix.solver.possiblewordfilter

import de.fenverio.wordmix.model.Letter

class LetterState(
    val letter: Letter,
    var state: State
) {
    enum class State {
        Available,
        Disabled,
        Mandatory
    }

    fun toggle() {
        state = when (state) {
            State.Available -> State.Disabled
            State.Disabled -> State.Mandatory
            State.Mandatory -> State.Available
        }
    }
}
