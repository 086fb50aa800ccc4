/*
 * Wraps the views of the ranklist_activity_twopane layout with one typed, non-null field for each
 * required child. inflate creates that layout's view tree, may add it to a parent, then hands the
 * root to bind. bind finds each child by id and returns a filled instance, or throws naming the
 * first missing id. Unlike the single-pane binding, the root is a LinearLayout, sortBy is a
 * ListView and there is no language filter layout.
 */
package de.fenverio.wordmix.ranks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import de.fenverio.wordmix.ranks.R;

public final class RanklistActivityTwopaneBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView emptyView;

  @NonNull
  public final Spinner languageSpinner;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is a ListView here, while in the single-pane binding sortBy is a Spinner, so code shared
   * by both cannot treat the two fields alike.
   */
  @NonNull
  public final ListView sortBy;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  private RanklistActivityTwopaneBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView emptyView, @NonNull Spinner languageSpinner,
      @NonNull RecyclerView recyclerView, @NonNull ListView sortBy,
      @NonNull SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.languageSpinner = languageSpinner;
    this.recyclerView = recyclerView;
    this.sortBy = sortBy;
    this.swipeLayout = swipeLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RanklistActivityTwopaneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RanklistActivityTwopaneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, not parent; parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.ranklist_activity_twopane, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RanklistActivityTwopaneBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup jumps past the return to the exception. Checks run in field order, so the
    // first missing id is the one reported.
    missingId: {
      id = R.id.emptyView;
      ImageView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.language_spinner;
      Spinner languageSpinner = ViewBindings.findChildViewById(rootView, id);
      if (languageSpinner == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sortBy;
      ListView sortBy = ViewBindings.findChildViewById(rootView, id);
      if (sortBy == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new RanklistActivityTwopaneBinding((LinearLayout) rootView, emptyView, languageSpinner,
          recyclerView, sortBy, swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
