/*
 * Spinner adapter for language choices, where objects holds the labels and values holds the
 * LanguageType at each matching position. On screens smaller than extra large, the closed spinner
 * shows a type's short name, or its flag image when it has no short name. Extra large screens, and
 * the drop-down list, show the plain labels.
 */
package de.fenverio.wordmix.highscore

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import de.fenverio.wordmix.language.LanguageType

class LanguageAdapter(
        context: Context,
        objects: Array<String?>,
        private val values: Array<LanguageType>
) : ArrayAdapter<CharSequence?>(
        context,
        android.R.layout.simple_spinner_item,
        objects
) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The screen size class is masked out of screenLayout before it is compared with extra
        // large.
        return if (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            /* show short name or flag only, except on extra large screens */
            val layout = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false)
            val type = values[position]

            val shortName = type.shortName
            if (shortName != null) {
                val text = layout.findViewById<TextView>(android.R.id.text1)
                text.text = shortName
            } else {
                val image = ImageView(context)
                image.setImageResource(type.flag)
                // The bare image is returned in place of the inflated text layout.
                return image
            }
            layout
        } else {
            super.getView(position, convertView, parent)
        }
    }

    init {
        this.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
