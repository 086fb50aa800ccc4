/*
 * Inflates or wraps the possible-words layout and exposes its letter grid, list and progress bar
 * as typed fields. Both inflate overloads hand the inflated root to bind, which looks up each
 * required child by id and builds the holder only when all are found; otherwise it throws, naming
 * the first missing id. The root must be a LinearLayout, since bind casts it.
 */
package de.fenverio.wordmix.databinding;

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

import de.fenverio.wordmix.R;

public final class PossibleWordsActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView lettersGrid;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ProgressBar progressBar;

  private PossibleWordsActivityBinding(@NonNull LinearLayout rootView, @NonNull TextView status,
      @NonNull GridView lettersGrid, @NonNull ListView listView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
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
    // Inflating with attachToParent false makes the call return the inflated root rather than the
    // parent, which bind needs; parent still supplies the layout params, and any attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.possible_words_activity, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PossibleWordsActivityBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.lettersGrid;
      GridView lettersGrid = ViewBindings.findChildViewById(rootView, id);
      if (lettersGrid == null) {
        break missingId;
      }

      id = R.id.list;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new PossibleWordsActivityBinding((LinearLayout) rootView, status, lettersGrid,
          listView, progressBar);
    }
    // id still holds the value assigned just before the break, so the message names the first
    // lookup that came back null; for example, a layout lacking R.id.list reports that resource's
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
