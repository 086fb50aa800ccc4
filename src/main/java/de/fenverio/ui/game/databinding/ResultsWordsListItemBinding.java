/*
 * Holds a list row's RelativeLayout root plus its image, points label and word text views. It is
 * built only through bind, which resolves all three views by id in turn and fails on the first one
 * missing.
 */
package de.fenverio.ui.game.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import de.fenverio.ui.game.R;

public final class ResultsWordsListItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView pointsLabel;

  @NonNull
  public final TextView wordTextView;

  private ResultsWordsListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull TextView pointsLabel, @NonNull TextView wordTextView) {
    this.rootView = rootView;
    this.image = image;
    this.pointsLabel = pointsLabel;
    this.wordTextView = wordTextView;
  }

  @NonNull
  public static ResultsWordsListItemBinding bind(@NonNull View view) {
    int id;
    // A null lookup leaves id at that view's id and jumps past the return. For example, a row
    // lacking pointsLabel reports R.id.pointsLabel and never looks up wordTextView.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(view, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.pointsLabel;
      TextView pointsLabel = ViewBindings.findChildViewById(view, id);
      if (pointsLabel == null) {
        break missingId;
      }

      id = R.id.wordTextView;
      TextView wordTextView = ViewBindings.findChildViewById(view, id);
      if (wordTextView == null) {
        break missingId;
      }

      // The root itself is cast, not looked up, so a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new ResultsWordsListItemBinding((RelativeLayout) view, image, pointsLabel,
          wordTextView);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
