/*
 * Binds a LinearLayout-rooted layout holding an image view and four buttons. bind checks them in
 * the order appIcon, later, link, no, upgrade. The first one not found ends the search, and its
 * resource name goes into a NullPointerException. Otherwise bind returns a holder with all five
 * and the root.
 */
package de.fenverio.wordmix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import de.fenverio.wordmix.R;

public final class RateAppDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final Button laterButton;

  @NonNull
  public final Button linkButton;

  @NonNull
  public final Button noButton;

  @NonNull
  public final Button upgradeButton;

  /**
   * Private, so bind is the only way to obtain an instance, and each instance holds five non-null
   * children.
   */
  private RateAppDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView appIcon,
      @NonNull Button laterButton, @NonNull Button linkButton, @NonNull Button noButton,
      @NonNull Button upgradeButton) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.laterButton = laterButton;
    this.linkButton = linkButton;
    this.noButton = noButton;
    this.upgradeButton = upgradeButton;
  }

  @NonNull
  public static RateAppDialogBinding bind(@NonNull View rootView) {
    // On the first missing required view, leave the block with its id in "id".
    int id;
    // The order of the lookups decides which id the error names when several views are absent.
    // With both later_button and no_button gone, only later_button is reported.
    missingId: {
      id = R.id.appIcon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.later_button;
      Button laterButton = ViewBindings.findChildViewById(rootView, id);
      if (laterButton == null) {
        break missingId;
      }

      id = R.id.link_button;
      Button linkButton = ViewBindings.findChildViewById(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

      id = R.id.no_button;
      Button noButton = ViewBindings.findChildViewById(rootView, id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.upgrade_button;
      Button upgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all children were found. A root of another
      // type passes every lookup and then throws ClassCastException here.
      return new RateAppDialogBinding((LinearLayout) rootView, appIcon, laterButton, linkButton,
          noButton, upgradeButton);
    }
    // id holds the id of the lookup that failed, because each id is assigned just before its
    // lookup and the block exits right after the null check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
