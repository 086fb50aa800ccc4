/*
 * Wraps the highscore_fragment layout as a typed object. inflate() builds the view tree and hands
 * its root to bind(), which looks up each required child by ID and stores it in a final field. The
 * root must be a LinearLayout holding the three Spinners, the RecyclerView and the sortByLayout
 * container. If any lookup fails, bind() throws instead of returning a partial binding, so callers
 * can read every public field without null checks.
 */
package de.fenverio.highscore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import de.fenverio.highscore.R;

public final class HighscoreFragmentBinding {
    private final LinearLayout rootView;
    public final Spinner languageSpinner;
    public final Spinner lettersSpinner;
    public final RecyclerView listView;
    public final Spinner sortBy;
    public final LinearLayout sortByLayout;

    private HighscoreFragmentBinding(LinearLayout rootView, Spinner languageSpinner, Spinner lettersSpinner, RecyclerView listView, Spinner sortBy, LinearLayout sortByLayout) {
        this.rootView = rootView;
        this.languageSpinner = languageSpinner;
        this.lettersSpinner = lettersSpinner;
        this.listView = listView;
        this.sortBy = sortBy;
        this.sortByLayout = sortByLayout;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static HighscoreFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so the layout root itself comes back, still sized by
        // the parent's layout params. Attaching is done by hand below, so bind() always receives
        // the layout root.
        View root = inflater.inflate(R.layout.highscore_fragment, parent, false);
        // Passing true needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HighscoreFragmentBinding bind(View rootView) {
        // id tracks the view currently looked up, so the error names the missing one
        int id = R.id.language_spinner;
        Spinner languageSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
        if (languageSpinner != null) {
            id = R.id.letters_spinner;
            Spinner lettersSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (lettersSpinner != null) {
                id = R.id.listView;
                RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                if (listView != null) {
                    id = R.id.sortBy;
                    Spinner sortBy = (Spinner) ViewBindings.findChildViewById(rootView, id);
                    if (sortBy != null) {
                        id = R.id.sortByLayout;
                        LinearLayout sortByLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (sortByLayout != null) {
                            // Casts rootView to LinearLayout, so binding a tree whose root is
                            // another view type throws a ClassCastException.
                            return new HighscoreFragmentBinding((LinearLayout) rootView, languageSpinner, lettersSpinner, listView, sortBy, sortByLayout);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, if sortBy is absent, id still
        // equals R.id.sortBy, and getResourceName turns it into the full resource name shown in
        // the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
