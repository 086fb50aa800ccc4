/*
 * A checkbox preference whose row shows its checked state through the row view's activated flag
 * and a dedicated background drawable. Every constructor funnels into the four-argument one, so
 * styling is resolved in a single place.
 */
package de.fenverio.wordmix.preferences.types

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import androidx.core.content.res.TypedArrayUtils
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceViewHolder
import de.fenverio.wordmix.R

class SelectablePreference : CheckBoxPreference {
    @Keep
    constructor(context: Context) : this(context, null)

    @Keep
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        TypedArrayUtils.getAttr(context, R.attr.checkBoxPreferenceStyle, android.R.attr.checkBoxPreferenceStyle)
    )

    @Keep
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    @Keep
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // Runs on every bind, so recycled rows take the activated flag of the current checked
        // value rather than keeping a stale one.
        super.onBindViewHolder(holder)
        holder.itemView.isActivated = isChecked
        holder.itemView.setBackgroundResource(R.drawable.selectable_activatable_background)
    }
}
