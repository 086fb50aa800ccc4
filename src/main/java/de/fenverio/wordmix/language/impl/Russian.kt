/*
 * Defines the Russian game variant: 13 Cyrillic dice, a score for each letter and a joker face
 * list. None of its options change the faces or the dictionary, so DBDictionary always gets
 * DictionaryVariant.DEFAULT.
 */
package de.fenverio.wordmix.language.impl

import android.content.Context
import android.net.Uri

import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryVariant
import de.fenverio.wordmix.language.BaseLanguage
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.isJoker

class Russian(options: Collection<LanguageOption>): BaseLanguage(LanguageTypes.RUSSIAN, options) {
    companion object {
        val availableOptions = setOf(
                LanguageOption.ALLOW_TWO_LETTER_WORDS,
                LanguageOption.USE_JOKER_TILES,
                LanguageOption.ALLOW_CUSTOM_WORDS,
                LanguageOption.ALLOW_SEPARATE_GROUPS
        )
    }

    /**
     * Each string is one die; dice 6 and 12 carry a "?" joker face.
     */
    private val letterFaces = arrayOf(
        "АВЗИОТ", "АВКНТЦ", "АЕИНУШ",
        "АГКОУЫ", "АЛМОСЭ", "ЕЁПРФЯ",
        "ЖЙОСХ?", "БГДЛРТ", "БЕИОТЦ",
        "ВЕЛОЧЩ", "ДИНОЪЬ", "ЕИНРСЮ",
        "?ЕМПСЫ"
    )

    override fun getURL(word: String) = Uri.parse("http://ru.thefreedictionary.com/$word")

    override fun getDictionary(context: Context) = DBDictionary(context, "russian", this, DictionaryVariant.DEFAULT)

    override fun getLetterFaces() = letterFaces

    /**
     * Only a joker gets alternatives, namely all 33 letters including Ё, Ъ and Ь. Any other letter
     * returns null.
     */
    override fun getAllAvailableFaces(letter: String): Array<String>? {
        return if (letter.isJoker()) {
            arrayOf(
                "А", "Б", "В", "Г", "Д", "Е", "Ё", "Ж", "З", "И", "Й", "К", "Л", "М", "Н", "О", "П",
                "Р", "С", "Т", "У", "Ф", "Х", "Ц", "Ч", "Ш", "Щ", "Ъ", "Ы", "Ь", "Э", "Ю", "Я"
            )
        } else null
    }

    /**
     * Each check is a substring test over single letters; "?" and any face outside these lists
     * score 0. For example, "Ъ" scores 7 and "Ё" scores 6.
     */
    override fun getPoints(face: String) = when {
        "ОЕАИНТ".contains(face) -> 1
        "СЛВРКМ".contains(face) -> 2
        "ДПЫУБЯ".contains(face) -> 3
        "ЬГЗЧЙ".contains(face) -> 4
        "ЖХШЮЦ".contains(face) -> 5
        "ЭЩФЁ".contains(face) -> 6
        "Ъ".contains(face) -> 7
        else -> 0
    }
}
