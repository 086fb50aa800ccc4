package de.fenverio.ui.game.databinding;

/**
 * Declares no fields or methods, so it binds no views.
 */
public final class SwapinfoFragmentBinding {
}
