/*
 * Binds a LinearLayout-rooted layout with a close button and a list view. bind requires both,
 * finds them by id below the root in that order, and wraps them with the cast root. A missing one
 * throws a NullPointerException naming its resource.
 */
package de.fenverio.wordmix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import de.fenverio.wordmix.R;

public final class WhatsNewLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final ListView listView;

  private WhatsNewLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button closeButton,
      @NonNull ListView listView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.listView = listView;
  }

  @NonNull
  public static WhatsNewLayoutBinding bind(@NonNull View rootView) {
    // On the first missing required view, leave the block with its id in "id".
    int id;
    missingId: {
      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Checked after closeButton, so if both views are absent the error names only closeButton.
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The cast to LinearLayout runs after both lookups succeed. A root of another type throws
      // ClassCastException here rather than the missing-view error.
      return new WhatsNewLayoutBinding((LinearLayout) rootView, closeButton, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
