/*
 * Holds typed references to six views found under one root: an image view, two buttons and three
 * text views. The static bind method looks each one up by id in a fixed order. It returns a
 * binding holding all six, or throws on the first one it cannot find. The root is kept as a plain
 * View and is never cast, so a root of any view type is accepted.
 */
package de.fenverio.wordmix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import de.fenverio.wordmix.R;

public final class AboutActivityBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final TextView orderNumberText;

  @NonNull
  public final TextView storeUrlText;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final Button whatsNewButton;

  /**
   * Private, so bind is the only way to get an instance, and every instance has passed all six
   * checks.
   */
  private AboutActivityBinding(@NonNull View rootView, @NonNull ImageView appIcon,
      @NonNull Button closeButton, @NonNull TextView orderNumberText,
      @NonNull TextView storeUrlText, @NonNull TextView versionText,
      @NonNull Button whatsNewButton) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.closeButton = closeButton;
    this.orderNumberText = orderNumberText;
    this.storeUrlText = storeUrlText;
    this.versionText = versionText;
    this.whatsNewButton = whatsNewButton;
  }

  /**
   * ViewBindings.findChildViewById searches below rootView by id. Each of these views is required,
   * so a null result jumps to the error path after the block instead of building a binding.
   */
  @NonNull
  public static AboutActivityBinding bind(@NonNull View rootView) {
    // On the first missing required view, leave the block with its id in "id".
    int id;
    missingId: {
      id = R.id.appIcon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.close_button;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.order_number_text;
      TextView orderNumberText = ViewBindings.findChildViewById(rootView, id);
      if (orderNumberText == null) {
        break missingId;
      }

      id = R.id.store_url_text;
      TextView storeUrlText = ViewBindings.findChildViewById(rootView, id);
      if (storeUrlText == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.whats_new_button;
      Button whatsNewButton = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewButton == null) {
        break missingId;
      }

      // Reached only when all six lookups returned a view, so every field of the new binding is
      // non-null.
      return new AboutActivityBinding(rootView, appIcon, closeButton, orderNumberText, storeUrlText,
          versionText, whatsNewButton);
    }
    // getResourceName turns the number left in id into the full resource name. For example, if
    // appIcon is found but close_button is not, id still holds R.id.close_button when the block
    // exits, and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
