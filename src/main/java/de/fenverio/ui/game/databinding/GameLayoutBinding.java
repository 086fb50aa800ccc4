/*
 * Holds typed references to the game screen's views from game_layout: a CoordinatorLayout root
 * with a bottom sheet card, a menu overlay, time, points and swap widgets, and many image buttons.
 * Both inflate methods lead into bind, which looks up 23 required views one at a time. It either
 * hands them all to the private constructor or throws, naming the first one it could not find.
 * Instances are created only through bind and every field is final, so a binding always points at
 * one fixed view tree.
 */
package de.fenverio.ui.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import de.fenverio.ui.game.R;

/**
 * The fields mirror the view ids in the layout; each is set once by the constructor and is never
 * null once bind returns.
 */
public final class GameLayoutBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCardView bottomSheet;

  @NonNull
  public final ImageButton finishButton;

  @NonNull
  public final ImageButton hintButton;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final LinearLayout menuContainer;

  @NonNull
  public final ConstraintLayout menuOverlayContainer;

  @NonNull
  public final ImageButton newGameButton;

  @NonNull
  public final TextView pointsLabel;

  @NonNull
  public final ImageButton possibleWordsButton;

  @NonNull
  public final ImageButton preferencesButton;

  @NonNull
  public final LinearLayout soundContainer;

  @NonNull
  public final ImageButton soundsButton;

  @NonNull
  public final ImageButton speechButton;

  @NonNull
  public final LinearLayout speechContainer;

  @NonNull
  public final ImageButton swapButton;

  @NonNull
  public final FrameLayout swapButtonContainer;

  @NonNull
  public final ImageButton swapConfirmButton;

  @NonNull
  public final TextView swapCount;

  @NonNull
  public final ImageButton swapMenuButton;

  @NonNull
  public final LinearLayout timeButtonContainer;

  @NonNull
  public final FrameLayout timeContainer;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final FrameLayout viewFrame;

  /**
   * Arguments are positional and many share a type, such as the eleven ImageButtons, so swapping
   * two in the call from bind would still compile but wire a listener to the wrong button; the
   * order here must match the call at the end of bind.
   */
  private GameLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialCardView bottomSheet, @NonNull ImageButton finishButton,
      @NonNull ImageButton hintButton, @NonNull ImageButton menuButton,
      @NonNull LinearLayout menuContainer, @NonNull ConstraintLayout menuOverlayContainer,
      @NonNull ImageButton newGameButton, @NonNull TextView pointsLabel,
      @NonNull ImageButton possibleWordsButton, @NonNull ImageButton preferencesButton,
      @NonNull LinearLayout soundContainer, @NonNull ImageButton soundsButton,
      @NonNull ImageButton speechButton, @NonNull LinearLayout speechContainer,
      @NonNull ImageButton swapButton, @NonNull FrameLayout swapButtonContainer,
      @NonNull ImageButton swapConfirmButton, @NonNull TextView swapCount,
      @NonNull ImageButton swapMenuButton, @NonNull LinearLayout timeButtonContainer,
      @NonNull FrameLayout timeContainer, @NonNull TextView timeLabel,
      @NonNull FrameLayout viewFrame) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.finishButton = finishButton;
    this.hintButton = hintButton;
    this.menuButton = menuButton;
    this.menuContainer = menuContainer;
    this.menuOverlayContainer = menuOverlayContainer;
    this.newGameButton = newGameButton;
    this.pointsLabel = pointsLabel;
    this.possibleWordsButton = possibleWordsButton;
    this.preferencesButton = preferencesButton;
    this.soundContainer = soundContainer;
    this.soundsButton = soundsButton;
    this.speechButton = speechButton;
    this.speechContainer = speechContainer;
    this.swapButton = swapButton;
    this.swapButtonContainer = swapButtonContainer;
    this.swapConfirmButton = swapConfirmButton;
    this.swapCount = swapCount;
    this.swapMenuButton = swapMenuButton;
    this.timeButtonContainer = timeButtonContainer;
    this.timeContainer = timeContainer;
    this.timeLabel = timeLabel;
    this.viewFrame = viewFrame;
  }

  /**
   * Returns the CoordinatorLayout that bind received; this is the view to pass to setContentView
   * or to add to a container.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * For callers that set the result as their content view: no parent is given, so layout_
   * attributes on the root element are not turned into layout params at this point.
   */
  @NonNull
  public static GameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, is used only to build the root's layout params; attaching is done
    // separately, so bind runs on the same root whether or not it was added.
    View root = inflater.inflate(R.layout.game_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameLayoutBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so it still holds the most recent lookup when a
    // break jumps to the error path below.
    int id;
    // Each step sets id, looks the view up and breaks out on null, so the first missing view ends
    // the search and later views are not checked. For example, if hintButton is absent,
    // bottomSheet and finishButton are found, id is left at R.id.hintButton, and the exception
    // names that view.
    missingId: {
      id = R.id.bottomSheet;
      // findChildViewById is generic in its return type, so a view with this id but of another
      // class would fail with ClassCastException on this assignment rather than return null.
      MaterialCardView bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.finishButton;
      ImageButton finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.hintButton;
      ImageButton hintButton = ViewBindings.findChildViewById(rootView, id);
      if (hintButton == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.menuContainer;
      LinearLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.menuOverlayContainer;
      ConstraintLayout menuOverlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuOverlayContainer == null) {
        break missingId;
      }

      id = R.id.newGameButton;
      ImageButton newGameButton = ViewBindings.findChildViewById(rootView, id);
      if (newGameButton == null) {
        break missingId;
      }

      id = R.id.pointsLabel;
      TextView pointsLabel = ViewBindings.findChildViewById(rootView, id);
      if (pointsLabel == null) {
        break missingId;
      }

      id = R.id.possibleWordsButton;
      ImageButton possibleWordsButton = ViewBindings.findChildViewById(rootView, id);
      if (possibleWordsButton == null) {
        break missingId;
      }

      id = R.id.preferencesButton;
      ImageButton preferencesButton = ViewBindings.findChildViewById(rootView, id);
      if (preferencesButton == null) {
        break missingId;
      }

      id = R.id.soundContainer;
      LinearLayout soundContainer = ViewBindings.findChildViewById(rootView, id);
      if (soundContainer == null) {
        break missingId;
      }

      id = R.id.soundsButton;
      ImageButton soundsButton = ViewBindings.findChildViewById(rootView, id);
      if (soundsButton == null) {
        break missingId;
      }

      id = R.id.speechButton;
      ImageButton speechButton = ViewBindings.findChildViewById(rootView, id);
      if (speechButton == null) {
        break missingId;
      }

      id = R.id.speechContainer;
      LinearLayout speechContainer = ViewBindings.findChildViewById(rootView, id);
      if (speechContainer == null) {
        break missingId;
      }

      id = R.id.swapButton;
      ImageButton swapButton = ViewBindings.findChildViewById(rootView, id);
      if (swapButton == null) {
        break missingId;
      }

      id = R.id.swapButtonContainer;
      FrameLayout swapButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (swapButtonContainer == null) {
        break missingId;
      }

      id = R.id.swapConfirmButton;
      ImageButton swapConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (swapConfirmButton == null) {
        break missingId;
      }

      id = R.id.swapCount;
      TextView swapCount = ViewBindings.findChildViewById(rootView, id);
      if (swapCount == null) {
        break missingId;
      }

      id = R.id.swapMenuButton;
      ImageButton swapMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (swapMenuButton == null) {
        break missingId;
      }

      id = R.id.timeButtonContainer;
      LinearLayout timeButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeButtonContainer == null) {
        break missingId;
      }

      id = R.id.timeContainer;
      FrameLayout timeContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeContainer == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.viewFrame;
      FrameLayout viewFrame = ViewBindings.findChildViewById(rootView, id);
      if (viewFrame == null) {
        break missingId;
      }

      // Reached only when all 23 lookups succeeded. The cast requires the root of the bound view
      // to be a CoordinatorLayout; binding any other root throws ClassCastException.
      return new GameLayoutBinding((CoordinatorLayout) rootView, bottomSheet, finishButton,
          hintButton, menuButton, menuContainer, menuOverlayContainer, newGameButton, pointsLabel,
          possibleWordsButton, preferencesButton, soundContainer, soundsButton, speechButton,
          speechContainer, swapButton, swapButtonContainer, swapConfirmButton, swapCount,
          swapMenuButton, timeButtonContainer, timeContainer, timeLabel, viewFrame);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // message; it throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked NullPointerException, so callers need no try block; a layout change
    // that drops or renames one of these ids surfaces here at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
