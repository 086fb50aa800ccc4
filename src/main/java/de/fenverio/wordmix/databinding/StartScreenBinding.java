/*
 * Binds a RelativeLayout-rooted screen holding seven buttons, an image view and several container
 * layouts. inflate builds the start_screen layout and hands the root to bind, which looks up each
 * child by id. Twelve children are required and throw when absent. The three marked Nullable are
 * optional and are stored as null when the layout lacks them. getRoot gives callers the root view
 * to place on screen.
 */
package de.fenverio.wordmix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import de.fenverio.wordmix.R;

public final class StartScreenBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout actionBarBackground;

  /**
   * Nullable because bind never checks it, so callers must test for null before use. The same
   * holds for buttonGroupHorizontal and linearLayout3.
   */
  @Nullable
  public final LinearLayout buttonGroup;

  /**
   * Typed only as View, so any widget-specific call on it needs a cast by the caller.
   */
  @Nullable
  public final View buttonGroupHorizontal;

  @NonNull
  public final AppCompatButton continueGame;

  @NonNull
  public final ImageView goProIcon;

  @NonNull
  public final AppCompatButton highscores;

  @NonNull
  public final ImageButton language;

  @Nullable
  public final LinearLayout linearLayout3;

  @NonNull
  public final RelativeLayout menuOverlayContainer;

  @NonNull
  public final AppCompatButton newGame;

  @NonNull
  public final AppCompatButton preferences;

  @NonNull
  public final AppCompatButton rules;

  @NonNull
  public final AppCompatButton showRanklist;

  @NonNull
  public final FrameLayout startScreenViewContainer;

  @NonNull
  public final FrameLayout startScreenViewPlaceholder;

  private StartScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout actionBarBackground, @Nullable LinearLayout buttonGroup,
      @Nullable View buttonGroupHorizontal, @NonNull AppCompatButton continueGame,
      @NonNull ImageView goProIcon, @NonNull AppCompatButton highscores,
      @NonNull ImageButton language, @Nullable LinearLayout linearLayout3,
      @NonNull RelativeLayout menuOverlayContainer, @NonNull AppCompatButton newGame,
      @NonNull AppCompatButton preferences, @NonNull AppCompatButton rules,
      @NonNull AppCompatButton showRanklist, @NonNull FrameLayout startScreenViewContainer,
      @NonNull FrameLayout startScreenViewPlaceholder) {
    this.rootView = rootView;
    this.actionBarBackground = actionBarBackground;
    this.buttonGroup = buttonGroup;
    this.buttonGroupHorizontal = buttonGroupHorizontal;
    this.continueGame = continueGame;
    this.goProIcon = goProIcon;
    this.highscores = highscores;
    this.language = language;
    this.linearLayout3 = linearLayout3;
    this.menuOverlayContainer = menuOverlayContainer;
    this.newGame = newGame;
    this.preferences = preferences;
    this.rules = rules;
    this.showRanklist = showRanklist;
    this.startScreenViewContainer = startScreenViewContainer;
    this.startScreenViewPlaceholder = startScreenViewPlaceholder;
  }

  /**
   * Returns the same RelativeLayout that bind received, already cast. It is the only way the
   * private root field is read.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The root is therefore attached nowhere, and no parent supplies layout
   * params for it.
   */
  @NonNull
  public static StartScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build the root's layout params
    // from the parent without adding it. Adding happens below only when asked. attachToParent set
    // to true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.start_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching. If a required view is absent, the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static StartScreenBinding bind(@NonNull View rootView) {
    // On the first missing required view, leave the block with its id in "id".
    // buttonGroup, buttonGroupHorizontal and linearLayout3 are optional and may be null.
    int id;
    missingId: {
      id = R.id.actionBarBackground;
      FrameLayout actionBarBackground = ViewBindings.findChildViewById(rootView, id);
      if (actionBarBackground == null) {
        break missingId;
      }

      // No null check here, so a layout without buttonGroup leaves the field null. id is still
      // assigned, but the next required lookup overwrites it. An error message therefore never
      // names an optional view.
      id = R.id.buttonGroup;
      LinearLayout buttonGroup = ViewBindings.findChildViewById(rootView, id);

      id = R.id.buttonGroupHorizontal;
      View buttonGroupHorizontal = ViewBindings.findChildViewById(rootView, id);

      id = R.id.continue_game;
      AppCompatButton continueGame = ViewBindings.findChildViewById(rootView, id);
      if (continueGame == null) {
        break missingId;
      }

      id = R.id.go_pro_icon;
      ImageView goProIcon = ViewBindings.findChildViewById(rootView, id);
      if (goProIcon == null) {
        break missingId;
      }

      id = R.id.highscores;
      AppCompatButton highscores = ViewBindings.findChildViewById(rootView, id);
      if (highscores == null) {
        break missingId;
      }

      id = R.id.language;
      ImageButton language = ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }

      // Optional like buttonGroup: a null result is kept and does not stop the binding.
      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.menuOverlayContainer;
      RelativeLayout menuOverlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuOverlayContainer == null) {
        break missingId;
      }

      id = R.id.new_game;
      AppCompatButton newGame = ViewBindings.findChildViewById(rootView, id);
      if (newGame == null) {
        break missingId;
      }

      id = R.id.preferences;
      AppCompatButton preferences = ViewBindings.findChildViewById(rootView, id);
      if (preferences == null) {
        break missingId;
      }

      id = R.id.rules;
      AppCompatButton rules = ViewBindings.findChildViewById(rootView, id);
      if (rules == null) {
        break missingId;
      }

      id = R.id.show_ranklist;
      AppCompatButton showRanklist = ViewBindings.findChildViewById(rootView, id);
      if (showRanklist == null) {
        break missingId;
      }

      id = R.id.start_screen_view_container;
      FrameLayout startScreenViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (startScreenViewContainer == null) {
        break missingId;
      }

      id = R.id.start_screen_view_placeholder;
      FrameLayout startScreenViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (startScreenViewPlaceholder == null) {
        break missingId;
      }

      // The cast to RelativeLayout comes only after all twelve required children were found. A
      // root of another type fails here with ClassCastException instead of the missing-view error.
      return new StartScreenBinding((RelativeLayout) rootView, actionBarBackground, buttonGroup,
          buttonGroupHorizontal, continueGame, goProIcon, highscores, language, linearLayout3,
          menuOverlayContainer, newGame, preferences, rules, showRanklist, startScreenViewContainer,
          startScreenViewPlaceholder);
    }
    // For example, if continue_game is absent, the block exits with id set to R.id.continue_game.
    // The two optional lookups before it never interrupt the search, so the message names
    // continue_game.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
