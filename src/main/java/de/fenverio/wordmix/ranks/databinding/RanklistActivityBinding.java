/*
 * Wraps the views of the ranklist_activity layout in one object with a typed, non-null field for
 * each required child. inflate builds the view tree from that layout, optionally adds it to a
 * parent, and passes the root to bind. bind looks up each child by id and either returns a fully
 * filled instance or throws. The top view is reached through getRoot.
 */
package de.fenverio.wordmix.ranks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import de.fenverio.wordmix.ranks.R;

public final class RanklistActivityBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView emptyView;

  @NonNull
  public final LinearLayout languageFilterLayout;

  @NonNull
  public final Spinner languageSpinner;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Spinner sortBy;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  private RanklistActivityBinding(@NonNull RelativeLayout rootView, @NonNull ImageView emptyView,
      @NonNull LinearLayout languageFilterLayout, @NonNull Spinner languageSpinner,
      @NonNull RecyclerView recyclerView, @NonNull Spinner sortBy,
      @NonNull SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.languageFilterLayout = languageFilterLayout;
    this.languageSpinner = languageSpinner;
    this.recyclerView = recyclerView;
    this.sortBy = sortBy;
    this.swipeLayout = swipeLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RanklistActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from any parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RanklistActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params come from it, but attachToRoot is false so
    // inflate returns the layout's own root; attaching is done by hand below.
    View root = inflater.inflate(R.layout.ranklist_activity, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RanklistActivityBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress so the code after the block can name the view that
    // was missing.
    int id;
    // Any lookup that returns null breaks out of this labeled block and skips the return. Checks
    // run in field order, so the first missing view in that order is the one reported.
    missingId: {
      id = R.id.emptyView;
      ImageView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.languageFilterLayout;
      LinearLayout languageFilterLayout = ViewBindings.findChildViewById(rootView, id);
      if (languageFilterLayout == null) {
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
      Spinner sortBy = ViewBindings.findChildViewById(rootView, id);
      if (sortBy == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      // The cast requires the bound root to be a RelativeLayout.
      return new RanklistActivityBinding((RelativeLayout) rootView, emptyView, languageFilterLayout,
          languageSpinner, recyclerView, sortBy, swipeLayout);
    }
    // Turns the failing id into its resource name, so the message names the missing view rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
