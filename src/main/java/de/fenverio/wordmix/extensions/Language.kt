package de.fenverio.wordmix.extensions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.Word

/**
 * Returns all possible faces of a dice, taking in account the expandable letters
 * @param dice the dice number
 * @return all available faces of the dice
 */
fun Language.getLetterFaces(dice: Int) =
    getLetterFaces()[dice % getLetterFaces().size].mapNotNull { expandLetterFace(dice, it.toString()) }.toTypedArray()

/**
 * Formats the word for display, capitalize and formatting, as preconfigured in the Language
 */
fun Language.formatWordForDisplay(word: Word) =
    formatWordForDisplay(word.joinToString("") { formatLetterForDisplay(it.currentFace) })

/**
 * Same as the Word overload, but for plain letter-face strings.
 */
fun Language.formatWordForDisplay(word: Iterable<String>) =
    formatWordForDisplay(word.joinToString("") { formatLetterForDisplay(it) })

/**
 * Returns the available compatible faces of the given letter, or null if there are none.
 */
fun Language.getAvailableFaces(letter: String): List<String>? {
    // A null here and an empty filtered list both return null, so callers never receive an empty
    // list.
    val list = getAllAvailableFaces(letter) ?: return null

    // return all faces that are enabled in the language
    return ArrayList(list.mapNotNull { if (isFaceEnabled(it)) it else null })
        .takeIf(ArrayList<String>::isNotEmpty)
}

/**
 * Formats the word for dictionary comparison, as configured in the Language
 */
fun Language.formatWordForDictionary(word: Word) =
    formatWordForDictionary(word.toString())

/**
 * @return the points for this letter
 */
fun Language.getPoints(l: Letter): Int = getPoints(l.currentLetter)

fun Language.openURL(context: Context, word: String) {
    // Without a URL nothing happens: no activity is started and no event is logged.
    val uri = getURL(word) ?: return

    context.startActivity(Intent(Intent.ACTION_VIEW, uri))

    // Logged only after startActivity returns. Records the language's short name, not the word.
    FirebaseAnalytics.getInstance(context).logEvent(
        "open_external_dictionary", Bundle().apply {
            putString("language", type.shortName)
        }
    )
}

/**
 * Gets the summed up points for all letters in the given word.
 * @param word the word to evaluate
 * @return the points of the given word
 */
fun Language.getWordPoints(word: String) =
    word.indices.sumOf { i -> getPoints(word[i].toString()) }
