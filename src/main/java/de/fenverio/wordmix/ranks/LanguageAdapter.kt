/*
 * Shows a language in a spinner. The closed spinner shows each language's short name, or its flag
 * image when it has none. On extra-large screens it shows the plain label from objects instead.
 * The drop-down always uses the platform's default item layout.
 */
package de.fenverio.wordmix.ranks

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import de.fenverio.wordmix.language.LanguageTypes

class LanguageAdapter(
    context: Context,
    objects: Array<String>,
    private val values: Array<LanguageTypes>
) : ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, objects as Array<CharSequence>) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val screenSize = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return super.getView(position, convertView, parent)
        }

        // A fresh view is inflated on every call and convertView is never reused, hence the
        // suppressed ViewHolder lint.
        val view = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false)

        // values is indexed by the same position as objects, so it must be at least as long.
        val language = values[position]
        val shortName = language.shortName
        if (shortName != null) {
            view.findViewById<TextView>(android.R.id.text1).text = shortName
            return view
        }

        val image = ImageView(context)
        image.setImageResource(language.flag)
        return image
    }
}
