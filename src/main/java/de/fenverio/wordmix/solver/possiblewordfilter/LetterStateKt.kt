/*
 * Shorthand that wraps a Letter in a LetterState.
 */
package de.fenverio.wordmix.solver.possiblewordfilter

import de.fenverio.wordmix.model.Letter

fun Letter.withState(state: LetterState.State) = LetterState(this, state)
