/*
 * Gives typed access to a suggestion info screen: a LinearLayout root with two image buttons,
 * three text views, a RecyclerView and a Toolbar. bind looks up the seven children by id in a
 * fixed order and only then calls the private constructor. The first missing child stops the
 * lookups and is named in the exception, so every instance comes from seven successful lookups.
 */
package de.fenverio.ui.game.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import de.fenverio.ui.game.R;

public final class SuggestionInfoFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton applyButton;

  @NonNull
  public final ImageButton expandButton;

  @NonNull
  public final TextView label;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView points;

  @NonNull
  public final TextView text;

  @NonNull
  public final Toolbar toolbar;

  private SuggestionInfoFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton applyButton, @NonNull ImageButton expandButton, @NonNull TextView label,
      @NonNull RecyclerView listView, @NonNull TextView points, @NonNull TextView text,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.expandButton = expandButton;
    this.label = label;
    this.listView = listView;
    this.points = points;
    this.text = text;
    this.toolbar = toolbar;
  }

  @NonNull
  public static SuggestionInfoFragmentBinding bind(@NonNull View view) {
    // Holds the id of the lookup currently running, which is the value the failure path reports.
    int id;
    // Seven checks guard the return. With applyButton and expandButton present but label absent,
    // control leaves here with id equal to R.id.label.
    missingId: {
      id = R.id.applyButton;
      ImageButton applyButton = ViewBindings.findChildViewById(view, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.expandButton;
      ImageButton expandButton = ViewBindings.findChildViewById(view, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(view, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(view, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.points;
      TextView points = ViewBindings.findChildViewById(view, id);
      if (points == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(view, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(view, id);
      if (toolbar == null) {
        break missingId;
      }

      // Only reached when all seven children are non-null; the root must be a LinearLayout or the
      // cast throws ClassCastException.
      return new SuggestionInfoFragmentBinding((LinearLayout) view, applyButton, expandButton,
          label, listView, points, text, toolbar);
    }
    // Converts the int id to its resource name, so the NullPointerException names the missing view
    // rather than a bare number.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
