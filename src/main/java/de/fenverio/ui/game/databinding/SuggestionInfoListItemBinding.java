/*
 * Binds a two-view list item: a LinearLayout root with points and text views, both resolved by id
 * inside bind before the private constructor runs.
 */
package de.fenverio.ui.game.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import de.fenverio.ui.game.R;

public final class SuggestionInfoListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView points;

  @NonNull
  public final TextView text;

  private SuggestionInfoListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView points,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.points = points;
    this.text = text;
  }

  @NonNull
  public static SuggestionInfoListItemBinding bind(@NonNull View view) {
    int id;
    // points is checked first, so a row missing both views reports only R.id.points.
    missingId: {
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

      // The root cast requires a LinearLayout; any other type throws ClassCastException.
      return new SuggestionInfoListItemBinding((LinearLayout) view, points, text);
    }
    // Reached only through a break, with id naming the view that was null.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
