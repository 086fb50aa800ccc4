/*
 * Wraps one highscore_list_item row. inflate() creates the row and bind() resolves five required
 * children of its RelativeLayout root into final fields: four TextViews and one ImageView. The
 * lookups run in a fixed order and stop at the first missing view, which is then named in the
 * thrown exception. The fields are therefore either all set or the binding is never created.
 */
package de.fenverio.highscore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import de.fenverio.highscore.R;

public final class HighscoreListItemBinding {
    public final TextView firstCriteria;
    public final ImageView image;
    public final TextView language;
    public final TextView place;
    private final RelativeLayout rootView;
    public final TextView secondCriteria;

    private HighscoreListItemBinding(RelativeLayout rootView, TextView firstCriteria, ImageView image, TextView language, TextView place, TextView secondCriteria) {
        this.rootView = rootView;
        this.firstCriteria = firstCriteria;
        this.image = image;
        this.language = language;
        this.place = place;
        this.secondCriteria = secondCriteria;
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static HighscoreListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the row root is returned with the parent's layout params; with
        // attachToParent true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.highscore_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HighscoreListItemBinding bind(View rootView) {
        // id tracks the view currently looked up, so the error names the missing one
        int id = R.id.first_criteria;
        // Each lookup casts to a concrete type, so a view with this ID but of another class fails
        // with a ClassCastException rather than the missing-view error.
        TextView firstCriteria = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (firstCriteria != null) {
            id = R.id.image;
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (image != null) {
                id = R.id.language;
                TextView language = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (language != null) {
                    id = R.id.place;
                    TextView place = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (place != null) {
                        id = R.id.second_criteria;
                        TextView secondCriteria = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (secondCriteria != null) {
                            // The root must be a RelativeLayout because of this cast.
                            return new HighscoreListItemBinding((RelativeLayout) rootView, firstCriteria, image, language, place, secondCriteria);
                        }
                    }
                }
            }
        }
        // Only reached when a lookup returned null. For example, if second_criteria is absent, the
        // message names that ID's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
