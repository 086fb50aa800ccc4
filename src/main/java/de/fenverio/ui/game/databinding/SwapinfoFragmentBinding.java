/*
 * Wraps a FrameLayout root with no child lookups, so bind only checks for null and casts.
 */
package de.fenverio.ui.game.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Binds only the root: the layout has no views with ids.
 */
public final class SwapinfoFragmentBinding {
  @NonNull
  private final FrameLayout rootView;

  private SwapinfoFragmentBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static SwapinfoFragmentBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so a null argument is rejected here with
    // a message naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SwapinfoFragmentBinding((FrameLayout) rootView);
  }
}
