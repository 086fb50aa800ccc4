/*
 * Gives typed access to a word info screen: nine children of a LinearLayout root, namely a Button,
 * two image buttons, five text views and a Toolbar. bind is the single entry point. It resolves
 * the nine views by id one after another, leaves a labeled block at the first null, and turns that
 * id into a resource name for the exception, so the private constructor receives only non-null
 * views.
 */
package de.fenverio.ui.game.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import de.fenverio.ui.game.R;

public final class WordinfoFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addCustomWordButton;

  @NonNull
  public final TextView alternativeWordTextView;

  @NonNull
  public final TextView numberPlayedTextView;

  @NonNull
  public final TextView pointsTextView;

  @NonNull
  public final ImageButton processButton;

  @NonNull
  public final ImageButton speakButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView urlTextView;

  @NonNull
  public final TextView wordTextView;

  private WordinfoFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button addCustomWordButton, @NonNull TextView alternativeWordTextView,
      @NonNull TextView numberPlayedTextView, @NonNull TextView pointsTextView,
      @NonNull ImageButton processButton, @NonNull ImageButton speakButton,
      @NonNull Toolbar toolbar, @NonNull TextView urlTextView, @NonNull TextView wordTextView) {
    this.rootView = rootView;
    this.addCustomWordButton = addCustomWordButton;
    this.alternativeWordTextView = alternativeWordTextView;
    this.numberPlayedTextView = numberPlayedTextView;
    this.pointsTextView = pointsTextView;
    this.processButton = processButton;
    this.speakButton = speakButton;
    this.toolbar = toolbar;
    this.urlTextView = urlTextView;
    this.wordTextView = wordTextView;
  }

  @NonNull
  public static WordinfoFragmentBinding bind(@NonNull View view) {
    // Updated right before each findChildViewById call; on the failure path it is the only record
    // of which view was missing.
    int id;
    // Order matters only for the report. If both speakButton and urlTextView are missing, the
    // chain stops at speakButton, so R.id.speakButton is named and urlTextView is never searched.
    missingId: {
      id = R.id.addCustomWordButton;
      // findChildViewById returns its result as the declared type, so a view with this id but
      // another class throws ClassCastException on assignment.
      Button addCustomWordButton = ViewBindings.findChildViewById(view, id);
      if (addCustomWordButton == null) {
        break missingId;
      }

      id = R.id.alternativeWordTextView;
      TextView alternativeWordTextView = ViewBindings.findChildViewById(view, id);
      if (alternativeWordTextView == null) {
        break missingId;
      }

      id = R.id.numberPlayedTextView;
      TextView numberPlayedTextView = ViewBindings.findChildViewById(view, id);
      if (numberPlayedTextView == null) {
        break missingId;
      }

      id = R.id.pointsTextView;
      TextView pointsTextView = ViewBindings.findChildViewById(view, id);
      if (pointsTextView == null) {
        break missingId;
      }

      id = R.id.processButton;
      ImageButton processButton = ViewBindings.findChildViewById(view, id);
      if (processButton == null) {
        break missingId;
      }

      id = R.id.speakButton;
      ImageButton speakButton = ViewBindings.findChildViewById(view, id);
      if (speakButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(view, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.urlTextView;
      TextView urlTextView = ViewBindings.findChildViewById(view, id);
      if (urlTextView == null) {
        break missingId;
      }

      id = R.id.wordTextView;
      TextView wordTextView = ViewBindings.findChildViewById(view, id);
      if (wordTextView == null) {
        break missingId;
      }

      // All nine lookups have succeeded by this point; the root is cast to LinearLayout, which
      // throws ClassCastException if the layout root has another type.
      return new WordinfoFragmentBinding((LinearLayout) view, addCustomWordButton,
          alternativeWordTextView, numberPlayedTextView, pointsTextView, processButton, speakButton,
          toolbar, urlTextView, wordTextView);
    }
    // getResourceName yields the full package:type/name string, so the message points at the exact
    // view id rather than an integer.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
