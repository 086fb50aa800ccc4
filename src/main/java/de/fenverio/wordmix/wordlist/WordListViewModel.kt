package de.fenverio.wordmix.wordlist

import androidx.lifecycle.ViewModel
import de.fenverio.wordmix.data.words.Word
import de.fenverio.wordmix.data.words.WordsDao
import de.fenverio.wordmix.language.LanguageTypes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

class WordListViewModel(private val wordsDao: WordsDao) : ViewModel() {

    class Data(val words: List<Word>, val orderBy: WordListActivity.OrderBy)

    val language = MutableStateFlow(LanguageTypes.ALL)
    val orderBy = MutableStateFlow(WordListActivity.OrderBy.ORDER_BY_ALPHABETICAL)

    /**
     * The played words of the language, alphabetical first, so that the stable sort by orderBy keeps
     * equal entries in alphabetical order.
     */
    val data: Flow<Data> = combine(language, orderBy) { language, orderBy ->
        Data(wordsDao.getWords(language).sortedBy { it.word }.sortedWith(orderBy), orderBy)
    }
}
