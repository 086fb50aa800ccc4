/*
 * Wraps the views of one list row. bind looks up the row's image, points label and word text
 * children by id, in a fixed order. It returns an object that holds them as final fields, or stops
 * at the first lookup that fails. A failure is reported as a NullPointerException that names the
 * missing view by resource name.
 */
package de.fenverio.wordmix.possiblewords.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import de.fenverio.wordmix.possiblewords.R;

public final class PossibleWordListItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView pointsLabel;

  @NonNull
  public final TextView wordTextView;

  /**
   * Private, so instances come only from bind, which has already checked that every field is
   * non-null.
   */
  private PossibleWordListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull TextView pointsLabel, @NonNull TextView wordTextView) {
    this.rootView = rootView;
    this.image = image;
    this.pointsLabel = pointsLabel;
    this.wordTextView = wordTextView;
  }

  /**
   * Lookups run image, pointsLabel, wordTextView; when several are absent, this order decides
   * which one the exception names.
   */
  @NonNull
  public static PossibleWordListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.pointsLabel;
      TextView pointsLabel = ViewBindings.findChildViewById(rootView, id);
      if (pointsLabel == null) {
        break missingId;
      }

      id = R.id.wordTextView;
      TextView wordTextView = ViewBindings.findChildViewById(rootView, id);
      if (wordTextView == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a RelativeLayout throws
      // ClassCastException even when all three children exist.
      return new PossibleWordListItemBinding((RelativeLayout) rootView, image, pointsLabel,
          wordTextView);
    }
    // id still names the first view not found, e.g. R.id.pointsLabel when only image exists.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName returns the package:type/name form, so the message identifies the view
    // exactly, not just by its number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
