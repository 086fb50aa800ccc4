/*
 * Binds the results_activity layout, whose LinearLayout root may carry a tab-based results view
 * and a ViewPager. The tab view is a TabHost with its tab widget, tab content, three fragment
 * frames and three text views. Unlike the other bindings, bind never fails on a missing view.
 * Every reference is nullable, so callers must null-check each field before use.
 */
package de.fenverio.ui.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import de.fenverio.ui.game.R;

public final class ResultsActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three frames and three text views are numbered 1 to 3 and looked up independently, so any
   * subset of them can be null.
   */
  @Nullable
  public final FrameLayout fragment1;

  @Nullable
  public final FrameLayout fragment2;

  @Nullable
  public final FrameLayout fragment3;

  @Nullable
  public final TabHost tabHost;

  @Nullable
  public final FrameLayout tabcontent;

  @Nullable
  public final TabWidget tabs;

  @Nullable
  public final TextView textView1;

  @Nullable
  public final TextView textView2;

  @Nullable
  public final TextView textView3;

  @Nullable
  public final ViewPager viewPager;

  private ResultsActivityBinding(@NonNull LinearLayout rootView, @Nullable FrameLayout fragment1,
      @Nullable FrameLayout fragment2, @Nullable FrameLayout fragment3, @Nullable TabHost tabHost,
      @Nullable FrameLayout tabcontent, @Nullable TabWidget tabs, @Nullable TextView textView1,
      @Nullable TextView textView2, @Nullable TextView textView3, @Nullable ViewPager viewPager) {
    this.rootView = rootView;
    this.fragment1 = fragment1;
    this.fragment2 = fragment2;
    this.fragment3 = fragment3;
    this.tabHost = tabHost;
    this.tabcontent = tabcontent;
    this.tabs = tabs;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, for use as an activity content view; layout_ attributes on the root are
    // then not applied as layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.results_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultsActivityBinding bind(@NonNull View rootView) {
    // Every view here is optional; missing ones are left null.
    FrameLayout fragment1 = ViewBindings.findChildViewById(rootView, R.id.fragment1);
    FrameLayout fragment2 = ViewBindings.findChildViewById(rootView, R.id.fragment2);
    FrameLayout fragment3 = ViewBindings.findChildViewById(rootView, R.id.fragment3);
    TabHost tabHost = ViewBindings.findChildViewById(rootView, R.id.tabHost);
    // The tab content and the tab strip use framework ids from android.R rather than the app's R,
    // since TabHost looks up its children by those fixed ids.
    FrameLayout tabcontent = ViewBindings.findChildViewById(rootView, android.R.id.tabcontent);
    TabWidget tabs = ViewBindings.findChildViewById(rootView, android.R.id.tabs);
    TextView textView1 = ViewBindings.findChildViewById(rootView, R.id.textView1);
    TextView textView2 = ViewBindings.findChildViewById(rootView, R.id.textView2);
    TextView textView3 = ViewBindings.findChildViewById(rootView, R.id.textView3);
    ViewPager viewPager = ViewBindings.findChildViewById(rootView, R.id.viewPager);

    // The root cast is the one hard requirement here: bind throws ClassCastException if the view
    // is not a LinearLayout, even when all the optional views are present.
    return new ResultsActivityBinding((LinearLayout) rootView, fragment1, fragment2, fragment3,
        tabHost, tabcontent, tabs, textView1, textView2, textView3, viewPager);
  }
}
