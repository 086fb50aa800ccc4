/*
 * Binds the results overview screen: a LinearLayout root with a ViewFlipper, a table of result
 * rows, a new-game button and a language image button. It also binds the texts for points, words,
 * letters used, place and elapsed time. There is only bind, so the caller must already hold the
 * inflated view tree, for example from its own LayoutInflater call. bind requires all 19 views and
 * throws on the first missing one; otherwise it passes them to the private constructor in a fixed
 * order.
 */
package de.fenverio.ui.game.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import de.fenverio.ui.game.R;

/**
 * Unlike the other bindings here it has no getRoot, so the root LinearLayout is kept only in a
 * private field, and callers must keep their own reference to the view they bound.
 */
public final class ResultsOverviewLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageButton language;

  @NonNull
  public final TextView lettersUsed;

  @NonNull
  public final AppCompatButton newGame;

  @NonNull
  public final TextView perfectLabel;

  @NonNull
  public final TextView place;

  @NonNull
  public final TextView pointsLabel;

  @NonNull
  public final TextView pointsTotal;

  @NonNull
  public final TableLayout tableLayout1;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TableRow tableRow2;

  @NonNull
  public final TableRow tableRow4;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView timeElapsedSinceGameStart;

  @NonNull
  public final TextView words;

  @NonNull
  public final TextView wordsTotal;

  /**
   * The parameters are positional and many of them are TextViews, so they must be passed in this
   * order; swapping pointsLabel and pointsTotal, for example, would compile but show text in the
   * wrong place.
   */
  private ResultsOverviewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ViewFlipper flipper, @NonNull ImageView image, @NonNull ImageButton language,
      @NonNull TextView lettersUsed, @NonNull AppCompatButton newGame,
      @NonNull TextView perfectLabel, @NonNull TextView place, @NonNull TextView pointsLabel,
      @NonNull TextView pointsTotal, @NonNull TableLayout tableLayout1,
      @NonNull TableRow tableRow1, @NonNull TableRow tableRow2, @NonNull TableRow tableRow4,
      @NonNull TextView textView1, @NonNull TextView textView3, @NonNull TextView textView7,
      @NonNull TextView timeElapsedSinceGameStart, @NonNull TextView words,
      @NonNull TextView wordsTotal) {
    this.rootView = rootView;
    this.flipper = flipper;
    this.image = image;
    this.language = language;
    this.lettersUsed = lettersUsed;
    this.newGame = newGame;
    this.perfectLabel = perfectLabel;
    this.place = place;
    this.pointsLabel = pointsLabel;
    this.pointsTotal = pointsTotal;
    this.tableLayout1 = tableLayout1;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.tableRow4 = tableRow4;
    this.textView1 = textView1;
    this.textView3 = textView3;
    this.textView7 = textView7;
    this.timeElapsedSinceGameStart = timeElapsedSinceGameStart;
    this.words = words;
    this.wordsTotal = wordsTotal;
  }

  @NonNull
  public static ResultsOverviewLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the error path can read the id of the lookup that
    // failed.
    int id;
    missingId: {
      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.language;
      ImageButton language = ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }

      // Some ids use underscores (letters_used, new_game, perfect_label, points_label,
      // time_elapsed_since_game_start) while the fields use camel case; renaming an id in the
      // layout means changing the R.id reference here, or bind stops compiling.
      id = R.id.letters_used;
      TextView lettersUsed = ViewBindings.findChildViewById(rootView, id);
      if (lettersUsed == null) {
        break missingId;
      }

      id = R.id.new_game;
      // newGame is typed as AppCompatButton, so the inflated view with this id must be an
      // AppCompatButton or a subclass; any other class passes the null check but fails with
      // ClassCastException on this assignment.
      AppCompatButton newGame = ViewBindings.findChildViewById(rootView, id);
      if (newGame == null) {
        break missingId;
      }

      id = R.id.perfect_label;
      TextView perfectLabel = ViewBindings.findChildViewById(rootView, id);
      if (perfectLabel == null) {
        break missingId;
      }

      id = R.id.place;
      TextView place = ViewBindings.findChildViewById(rootView, id);
      if (place == null) {
        break missingId;
      }

      id = R.id.points_label;
      TextView pointsLabel = ViewBindings.findChildViewById(rootView, id);
      if (pointsLabel == null) {
        break missingId;
      }

      id = R.id.pointsTotal;
      TextView pointsTotal = ViewBindings.findChildViewById(rootView, id);
      if (pointsTotal == null) {
        break missingId;
      }

      id = R.id.tableLayout1;
      TableLayout tableLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout1 == null) {
        break missingId;
      }

      // Table rows are looked up from rootView like every other view, not from tableLayout1. If
      // the same id occurs elsewhere in the tree, the row that gets bound may not be the one
      // inside tableLayout1.
      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.tableRow2;
      TableRow tableRow2 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow2 == null) {
        break missingId;
      }

      id = R.id.tableRow4;
      TableRow tableRow4 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow4 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.time_elapsed_since_game_start;
      TextView timeElapsedSinceGameStart = ViewBindings.findChildViewById(rootView, id);
      if (timeElapsedSinceGameStart == null) {
        break missingId;
      }

      id = R.id.words;
      TextView words = ViewBindings.findChildViewById(rootView, id);
      if (words == null) {
        break missingId;
      }

      id = R.id.wordsTotal;
      TextView wordsTotal = ViewBindings.findChildViewById(rootView, id);
      if (wordsTotal == null) {
        break missingId;
      }

      // Reached only after all 19 lookups succeed; the cast requires a LinearLayout root and
      // throws ClassCastException otherwise.
      return new ResultsOverviewLayoutBinding((LinearLayout) rootView, flipper, image, language,
          lettersUsed, newGame, perfectLabel, place, pointsLabel, pointsTotal, tableLayout1,
          tableRow1, tableRow2, tableRow4, textView1, textView3, textView7,
          timeElapsedSinceGameStart, words, wordsTotal);
    }
    // For example, a layout without perfect_label stops the search at that step, after flipper
    // through newGame were found, and getResourceName puts perfect_label into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
