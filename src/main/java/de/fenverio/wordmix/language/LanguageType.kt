package de.fenverio.wordmix.language

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import java.io.Serializable
import java.util.Locale

interface LanguageType: Serializable {
    /**
     * The selection dialog stores this in prefs.language, and LanguageTypes.from() reads it back.
     * It must stay stable for saved preferences to resolve.
     */
    val id: Int

    /* The flag drawable to be used with this language */
    @get:DrawableRes
    val flag: Int

    /* Short name */
    val shortName: String?

    /* Full localised name */
    @get:StringRes
    val fullName: Int

    /* Locale code */
    val localeCode: String?

    /* The locale of this language, or the default locale if no code is set */
    val locale: Locale
        get() = this.localeCode?.let { Locale.forLanguageTag(it) } ?: Locale.getDefault()

    /* Collection of available options for the language */
    val availableOptions: Collection<LanguageOption>

    /* Returns the localised language name */
    fun getFullName(context: Context): String {
        return context.getString(fullName)
    }
}
