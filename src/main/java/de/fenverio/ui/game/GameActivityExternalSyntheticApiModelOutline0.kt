/*
 * Declares an empty internal class with no members or behavior.
 */
package de.fenverio.ui.game

internal class GameActivityExternalSyntheticApiModelOutline0
