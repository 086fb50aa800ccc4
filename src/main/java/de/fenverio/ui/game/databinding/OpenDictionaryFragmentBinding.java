/*
 * Gives typed access to the open_dictionary_fragment layout: a LinearLayout holding a flag image,
 * a label, and a progress block with a bar, a percent text and a values text. inflate creates the
 * view and hands it to bind, which requires all six views and throws on the first one missing.
 * There is no inflate without a parent argument here.
 */
package de.fenverio.ui.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import de.fenverio.ui.game.R;

public final class OpenDictionaryFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView percent;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final TextView values;

  private OpenDictionaryFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView flag,
      @NonNull TextView label, @NonNull TextView percent, @NonNull ProgressBar progress,
      @NonNull LinearLayout progressLayout, @NonNull TextView values) {
    this.rootView = rootView;
    this.flag = flag;
    this.label = label;
    this.percent = percent;
    this.progress = progress;
    this.progressLayout = progressLayout;
    this.values = values;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpenDictionaryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that only the explicit addView below attaches the view; the parent
    // still decides the type of layout params for the root.
    View root = inflater.inflate(R.layout.open_dictionary_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpenDictionaryFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in the order flag, label, percent, progress, progressLayout, values. If
    // percent is absent, id is left at R.id.percent and the thrown message names it, while
    // progress and the views after it are never looked up.
    missingId: {
      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.percent;
      TextView percent = ViewBindings.findChildViewById(rootView, id);
      if (percent == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.values;
      TextView values = ViewBindings.findChildViewById(rootView, id);
      if (values == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new OpenDictionaryFragmentBinding((LinearLayout) rootView, flag, label, percent,
          progress, progressLayout, values);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
