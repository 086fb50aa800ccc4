/*
 * Wraps a results screen's root LinearLayout and five of its child views, each found once by id,
 * so callers reach them through typed final fields instead of repeated lookups. The static bind
 * method is the only way to build an instance, and it checks every required view before calling
 * the private constructor.
 */
package de.fenverio.ui.game.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import de.fenverio.ui.game.R;

public final class ResultsWordsLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout linearLayoutLegend;

  @NonNull
  public final ListView resultsWordList;

  @NonNull
  public final Button showPossibleWords;

  @NonNull
  public final TextView textView1;

  private ResultsWordsLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull LinearLayout linearLayoutLegend, @NonNull ListView resultsWordList,
      @NonNull Button showPossibleWords, @NonNull TextView textView1) {
    this.rootView = rootView;
    this.image = image;
    this.linearLayoutLegend = linearLayoutLegend;
    this.resultsWordList = resultsWordList;
    this.showPossibleWords = showPossibleWords;
    this.textView1 = textView1;
  }

  @NonNull
  public static ResultsWordsLayoutBinding bind(@NonNull View view) {
    // Set before each lookup so that, after a break, it holds the id of the first view that was
    // not found.
    int id;
    // Lookups run in declaration order and any null breaks out of this block. For example, if
    // image is found but linearLayoutLegend is not, id ends as R.id.linearLayoutLegend and the
    // last three views are never looked up.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(view, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.linearLayoutLegend;
      LinearLayout linearLayoutLegend = ViewBindings.findChildViewById(view, id);
      if (linearLayoutLegend == null) {
        break missingId;
      }

      id = R.id.results_word_list;
      ListView resultsWordList = ViewBindings.findChildViewById(view, id);
      if (resultsWordList == null) {
        break missingId;
      }

      id = R.id.showPossibleWords;
      Button showPossibleWords = ViewBindings.findChildViewById(view, id);
      if (showPossibleWords == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(view, id);
      if (textView1 == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the cast throws ClassCastException
      // if the root is not a LinearLayout.
      return new ResultsWordsLayoutBinding((LinearLayout) view, image, linearLayoutLegend,
          resultsWordList, showPossibleWords, textView1);
    }
    // getResourceName turns the numeric id into its resource name, so the exception message
    // identifies the missing view.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
