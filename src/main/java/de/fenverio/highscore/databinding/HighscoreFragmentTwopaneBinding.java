/*
 * Wraps the highscore_fragment_twopane layout. inflate() builds the tree and passes its root to
 * bind(), which finds four required children by ID and fills the final fields. It matches the
 * single-pane binding except that sortBy is a ListView rather than a Spinner and there is no
 * sortByLayout. Code shared between the two layouts therefore cannot treat sortBy as one type. If
 * any child is missing, bind() throws.
 */
package de.fenverio.highscore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import de.fenverio.highscore.R;

public final class HighscoreFragmentTwopaneBinding {
    private final LinearLayout rootView;
    public final Spinner languageSpinner;
    public final Spinner lettersSpinner;
    public final RecyclerView listView;
    public final ListView sortBy;

    private HighscoreFragmentTwopaneBinding(LinearLayout rootView, Spinner languageSpinner, Spinner lettersSpinner, RecyclerView listView, ListView sortBy) {
        this.rootView = rootView;
        this.languageSpinner = languageSpinner;
        this.lettersSpinner = lettersSpinner;
        this.listView = listView;
        this.sortBy = sortBy;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static HighscoreFragmentTwopaneBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached so the layout root is returned; attaching only happens
        // below when asked, and that path needs a non-null parent.
        View root = inflater.inflate(R.layout.highscore_fragment_twopane, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HighscoreFragmentTwopaneBinding bind(View rootView) {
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
                    // Same ID as the single-pane Spinner, but cast to ListView here, so the view
                    // behind this ID must really be a ListView or the cast fails.
                    ListView sortBy = (ListView) ViewBindings.findChildViewById(rootView, id);
                    if (sortBy != null) {
                        // The root is cast to LinearLayout; a different root type throws a
                        // ClassCastException.
                        return new HighscoreFragmentTwopaneBinding((LinearLayout) rootView, languageSpinner, lettersSpinner, listView, sortBy);
                    }
                }
            }
        }
        // id holds the last ID tried. For example, a missing listView leaves id at R.id.listView,
        // and that resource name appears in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
