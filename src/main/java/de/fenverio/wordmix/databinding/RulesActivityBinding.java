/*
 * Inflates or wraps the rules screen layout and exposes the pro icon and the watch-video button as
 * fields. The inflate overloads hand the inflated root to bind. bind checks by id for the buttons
 * row, the close and settings buttons, the pro icon and the video button, and throws on the first
 * one that is absent. The root must itself be a ScrollView, because bind casts it and also passes
 * it in as the scroll view.
 */
package de.fenverio.wordmix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import de.fenverio.wordmix.R;

public final class RulesActivityBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView goProIcon;

  @NonNull
  public final Button watchVideo;

  private RulesActivityBinding(@NonNull ScrollView rootView, @NonNull LinearLayout buttons,
      @NonNull ImageButton close, @NonNull ImageView goProIcon, @NonNull ScrollView scrollView,
      @NonNull ImageButton settings, @NonNull Button watchVideo) {
    this.rootView = rootView;
    this.goProIcon = goProIcon;
    this.watchVideo = watchVideo;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RulesActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RulesActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the result the inflated ScrollView rather than the parent, which bind's
    // casts rely on; attaching happens separately below.
    View root = inflater.inflate(R.layout.rules_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RulesActivityBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.goProIcon;
      ImageView goProIcon = ViewBindings.findChildViewById(rootView, id);
      if (goProIcon == null) {
        break missingId;
      }

      // The scroll view is the root itself, so it is taken by cast instead of being looked up; a
      // root of another type fails here with a ClassCastException before the remaining lookups
      // run.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.settings;
      ImageButton settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.watchVideo;
      Button watchVideo = ViewBindings.findChildViewById(rootView, id);
      if (watchVideo == null) {
        break missingId;
      }

      return new RulesActivityBinding((ScrollView) rootView, buttons, close, goProIcon, scrollView,
          settings, watchVideo);
    }
    // Reports the id set just before the failing lookup; for example, a layout missing
    // R.id.settings yields that resource's name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
