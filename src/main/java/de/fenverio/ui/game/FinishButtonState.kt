/*
 * Three finish-button states: hidden, shuffle or finish.
 */
package de.fenverio.ui.game

enum class FinishButtonState { HIDE, SHUFFLE, FINISH }
