/*
 * Binds an already inflated view tree with a RelativeLayout root to five required children: four
 * text views and one image view. There is no inflate method, so the caller inflates the layout and
 * passes its root to bind. bind returns a filled instance or throws NullPointerException naming
 * the first id not found.
 */
package de.fenverio.wordmix.ranks.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import de.fenverio.wordmix.ranks.R;

public final class RanklistListItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView firstCriteria;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView place;

  @NonNull
  public final TextView secondCriteria;

  private RanklistListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView firstCriteria, @NonNull ImageView image, @NonNull TextView name,
      @NonNull TextView place, @NonNull TextView secondCriteria) {
    this.rootView = rootView;
    this.firstCriteria = firstCriteria;
    this.image = image;
    this.name = name;
    this.place = place;
    this.secondCriteria = secondCriteria;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RanklistListItemBinding bind(@NonNull View rootView) {
    // Set before each lookup so a failed lookup leaves the missing view's id here for the message
    // below.
    int id;
    missingId: {
      id = R.id.first_criteria;
      TextView firstCriteria = ViewBindings.findChildViewById(rootView, id);
      if (firstCriteria == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.place;
      TextView place = ViewBindings.findChildViewById(rootView, id);
      if (place == null) {
        break missingId;
      }

      id = R.id.second_criteria;
      TextView secondCriteria = ViewBindings.findChildViewById(rootView, id);
      if (secondCriteria == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires a RelativeLayout root.
      return new RanklistListItemBinding((RelativeLayout) rootView, firstCriteria, image, name,
          place, secondCriteria);
    }
    // getResourceName gives the id's name, so the error says which view is absent instead of
    // printing a raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
