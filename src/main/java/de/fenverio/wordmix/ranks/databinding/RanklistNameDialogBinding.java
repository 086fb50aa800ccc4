/*
 * Holds the views of the ranklist_name_dialog layout: two buttons, an EditText and an inner
 * LinearLayout, all under a LinearLayout root. inflate creates the tree, optionally adds it to a
 * parent, and hands it to bind. bind looks up each child by id and returns a filled instance, or
 * throws NullPointerException for the first missing one.
 */
package de.fenverio.wordmix.ranks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import de.fenverio.wordmix.ranks.R;

public final class RanklistNameDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final EditText name;

  @NonNull
  public final Button okButton;

  private RanklistNameDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull LinearLayout linearLayout1, @NonNull EditText name, @NonNull Button okButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.linearLayout1 = linearLayout1;
    this.name = name;
    this.okButton = okButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RanklistNameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RanklistNameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root; the parent, if any, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.ranklist_name_dialog, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, which requires parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RanklistNameDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order and any null breaks out of this block, skipping the return; the value
    // left in id is the missing one.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout.
      return new RanklistNameDialogBinding((LinearLayout) rootView, cancelButton, linearLayout1,
          name, okButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
