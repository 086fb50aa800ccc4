/*
 * Holds the activity screen's count text, letters grid, list and progress bar, found once by id so
 * callers read them as fields. inflate builds the view tree from the possible_words_activity
 * layout and then passes its root to bind. bind checks the four children in a fixed order and
 * throws a NullPointerException that names the first missing one. getRoot returns the LinearLayout
 * at the top of the tree, for use as the screen's content view.
 */
package de.fenverio.wordmix.possiblewords.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import de.fenverio.wordmix.possiblewords.R;

public final class PossibleWordsActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView count;

  @NonNull
  public final GridView lettersGrid;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ProgressBar progressBar;

  private PossibleWordsActivityBinding(@NonNull LinearLayout rootView, @NonNull TextView count,
      @NonNull GridView lettersGrid, @NonNull ListView listView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.count = count;
    this.lettersGrid = lettersGrid;
    this.listView = listView;
    this.progressBar = progressBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PossibleWordsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PossibleWordsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here and attaching is done by hand below. That way root
    // stays the inflated view; when attaching, inflate would return the parent instead.
    View root = inflater.inflate(R.layout.possible_words_activity, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; a null parent fails here with
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PossibleWordsActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.lettersGrid;
      GridView lettersGrid = ViewBindings.findChildViewById(rootView, id);
      if (lettersGrid == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast directly, so a root that is not a LinearLayout throws ClassCastException
      // after all four children have been found.
      return new PossibleWordsActivityBinding((LinearLayout) rootView, count, lettersGrid, listView,
          progressBar);
    }
    // id still holds the view not found, e.g. R.id.listView when count and lettersGrid exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
