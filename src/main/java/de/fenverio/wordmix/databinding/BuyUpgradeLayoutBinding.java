/*
 * Binds four views, one text view and three buttons, placed under a ScrollView root. bind finds
 * each by id below the root and stops at the first absent one. When all are present it wraps them
 * with the root in a holder whose fields cannot be reassigned.
 */
package de.fenverio.wordmix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import de.fenverio.wordmix.R;

public final class BuyUpgradeLayoutBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView buyProText;

  @NonNull
  public final Button demoButton;

  @NonNull
  public final Button linkButton;

  @NonNull
  public final Button upgradeButton;

  /**
   * Private, so every instance comes from bind with all four children present.
   */
  private BuyUpgradeLayoutBinding(@NonNull ScrollView rootView, @NonNull TextView buyProText,
      @NonNull Button demoButton, @NonNull Button linkButton, @NonNull Button upgradeButton) {
    this.rootView = rootView;
    this.buyProText = buyProText;
    this.demoButton = demoButton;
    this.linkButton = linkButton;
    this.upgradeButton = upgradeButton;
  }

  @NonNull
  public static BuyUpgradeLayoutBinding bind(@NonNull View rootView) {
    // On the first missing required view, leave the block with its id in "id".
    int id;
    missingId: {
      id = R.id.buy_pro_text;
      TextView buyProText = ViewBindings.findChildViewById(rootView, id);
      if (buyProText == null) {
        break missingId;
      }

      id = R.id.demo_button;
      Button demoButton = ViewBindings.findChildViewById(rootView, id);
      if (demoButton == null) {
        break missingId;
      }

      id = R.id.link_button;
      Button linkButton = ViewBindings.findChildViewById(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

      id = R.id.upgrade_button;
      Button upgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      // The cast to ScrollView happens only after every child was found. A root of another type
      // therefore passes all the lookups and then fails here with ClassCastException rather than
      // the missing-view error.
      return new BuyUpgradeLayoutBinding((ScrollView) rootView, buyProText, demoButton, linkButton,
          upgradeButton);
    }
    // Only the first absent view is reported. With both demo_button and upgrade_button absent, the
    // lookup stops at demo_button, and the message names only that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
