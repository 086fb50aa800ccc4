package de.fenverio.wordmix.language.impl

import android.content.Context
import android.net.Uri
import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryVariant
import de.fenverio.wordmix.language.BaseLanguage
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.hasHiraganaRomaji
import de.fenverio.wordmix.language.isJoker

/**
 * Japanese written in hiragana, one kana a face. With the romaji option words are also shown in
 * latin letters.
 */
class Hiragana(options: Collection<LanguageOption>) : BaseLanguage(LanguageTypes.HIRAGANA, options) {
    companion object {
        val availableOptions = setOf(
            LanguageOption.ALLOW_TWO_LETTER_WORDS, LanguageOption.USE_JOKER_TILES, LanguageOption.ALLOW_CUSTOM_WORDS,
            LanguageOption.ALLOW_SEPARATE_GROUPS, LanguageOption.USE_HIRAGANA_ROMAJI
        )

        private const val KANA = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわをんがぎぐげござじずぜぞだでどばびぶべぼぱぴぷぺぽ"
        private val ROMAJI = ("a i u e o ka ki ku ke ko sa shi su se so ta chi tsu te to na ni nu ne no ha hi fu he ho " +
                "ma mi mu me mo ya yu yo ra ri ru re ro wa wo n ga gi gu ge go za ji zu ze zo da de do " +
                "ba bi bu be bo pa pi pu pe po").split(" ")
    }

    /** Thirteen dice of six kana each; "?" is a joker face. */
    private val letterFaces = arrayOf(
        "あいうかしと", "いうえきすな", "おかくこたに", "あけさしての", "いすせつはま",
        "うそたとみも", "えかのまらる", "おきしりれ?", "あくになよん", "いこさはろん",
        "うしてもるが", "えすにりじで", "おたのれんご"
    )

    override fun getLetterFaces() = letterFaces

    override fun getURL(word: String): Uri = Uri.parse("https://jisho.org/search/$word")

    override fun getDictionary(context: Context): DBDictionary {
        return DBDictionary(context, "hiragana", this, DictionaryVariant.DEFAULT)
    }

    /** A joker may stand for any kana; every other face is fixed. */
    override fun getAllAvailableFaces(letter: String): Array<String>? =
        if (letter.isJoker()) KANA.map { it.toString() }.toTypedArray() else null

    /** The five vowels and ん score 1, the plain syllables 2, voiced ones 3; others score 0. */
    override fun getPoints(face: String) = when {
        face.length != 1 -> 0
        "あいうえおん".contains(face) -> 1
        KANA.indexOf(face) in 0 until 46 -> 2
        KANA.contains(face) -> 3
        else -> 0
    }

    override fun alternativePresentation(faces: List<String>): String? =
        if (!options.hasHiraganaRomaji()) null
        else faces.joinToString("") { f -> KANA.indexOf(f).let { if (it >= 0 && f.length == 1) ROMAJI[it] else f } }
}
