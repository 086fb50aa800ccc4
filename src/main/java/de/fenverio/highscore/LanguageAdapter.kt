/*
 * Spinner adapter for languages, where objects supplies the labels and values supplies the
 * LanguageTypes at the same positions. On extra-large screens the closed spinner shows the normal
 * label. On other screens it shows a compact form: the flag image when shortName is null,
 * otherwise the shortName.
 */
package de.fenverio.highscore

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

class LanguageAdapter(context: Context, objects: Array<String>, private val values: Array<LanguageTypes>)
    : ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, objects) {

    init {
        // Drop-down rows are not overridden, so they always show the full labels from objects.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    /**
     * convertView is ignored and a fresh view is built for every call.
     */
    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The mask keeps only the screen-size bits of screenLayout.
        val screenSize = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            super.getView(position, convertView, parent)
        } else {
            val view = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false)

            val t = values[position]

            if (t.shortName == null) {
                // Returns a bare ImageView in place of the inflated text view.
                ImageView(context).also {
                    it.setImageResource(t.flag)
                }
            } else
            view.apply {
                val text1 = findViewById<TextView>(android.R.id.text1)
                text1.text = t.shortName
            }
        }
    }
}
