/*
 * Shows a list of words that can be filtered by language and sorted in several ways, and opens a
 * web page for a word when it is tapped. The language spinner and the sort control write their
 * choices into the view model, and each emission of its data flow updates the title and the
 * adapter. While the list is sorted alphabetically, scrolling shows the first letter of the top
 * visible word in a floating overlay, which is hidden 1500 ms after the last scroll event. mReady
 * gates the overlay: it becomes true once the overlay is added and on resume, and false on pause
 * and destroy.
 */
package de.fenverio.wordmix.wordlist

import android.content.Context
import android.graphics.PixelFormat
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.highscore.LanguageAdapter
import de.fenverio.wordmix.R
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.data.words.Word
import de.fenverio.wordmix.extensions.openURL
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.from
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
class WordListActivity : Hilt_WordListActivity(), AdapterView.OnItemClickListener,
    AbsListView.OnScrollListener {

    /**
     * Constant order matters because a sort position maps to a constant through
     * values()[position], so R.array.sort_wordlist_items must list the entries in this order.
     */
    enum class OrderBy: Comparator<Word> {
        ORDER_BY_ALPHABETICAL {
            // Reports every pair as equal, so a stable sort keeps the order the items already
            // have.
            override fun compare(o1: Word, o2: Word): Int {
                return 0
            }
        },
        ORDER_BY_POINTS {
            override fun compare(o1: Word, o2: Word): Int {
                // Sorts in descending order: for points 10 and 4, compare(10, 4) gives 4 - 10 =
                // -6, so the 10-point word comes first.
                return o2.points - o1.points
            }
        },
        ORDER_BY_LENGTH {
            override fun compare(o1: Word, o2: Word): Int {
                // Puts longer words first.
                return o2.word.length - o1.word.length
            }
        },
        ORDER_BY_PLAYED {
            override fun compare(o1: Word, o2: Word): Int {
                // Puts the most often played words first.
                return o2.count - o1.count
            }
        },
    }

    internal lateinit var adapter: WordListAdapter
    internal lateinit var listView: ListView

    private lateinit var mDialogText: TextView
    private lateinit var mWindowManager: WindowManager
    /**
     * Decides whether onScroll may touch the overlay at all.
     */
    private var mReady: Boolean = false
    /**
     * Tracks whether the overlay is currently visible, so the hide step only acts once per
     * showing.
     */
    private var mShowing: Boolean = false
    private val mRemoveWindow = RemoveWindow()
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Starts at "A" so that a list whose top word begins with A does not pop up the overlay before
     * the letter changes.
     */
    private var mPrevLetter: String = "A"

    @Inject
    lateinit var analytics: Analytics

    private val viewModel: WordListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // two-pane layout on larger screens
        if (resources.configuration.smallestScreenWidthDp >= 600)
            setContentView(R.layout.wordlist_activity_twopane)
        else
            setContentView(R.layout.wordlist_activity)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Logs only on a fresh start, not when the activity is recreated from saved state.
        if (savedInstanceState == null) analytics.logEvent("wordlist_show", null)

        val words = intent.getStringArrayExtra("words")
        val language: LanguageTypes? = intent.getSerializableExtra("language") as? LanguageTypes

        // Falls back to ALL when the extra is missing or is not a LanguageTypes value.
        viewModel.language.value = language ?: LanguageTypes.ALL

        listView = findViewById(R.id.listView)
        adapter = WordListAdapter(this, ArrayList())
        // Takes the order held by the view model, so a sort chosen before recreation carries over.
        adapter.orderBy = viewModel.orderBy.value
        listView.adapter = adapter
        listView.onItemClickListener = this
        listView.setOnScrollListener(this)

        // The list is filled early only when both extras are present; otherwise it waits for the
        // view model's data.
        if (words != null && language != null)
            adapter.setWords(words, language)

        val languageSpinner = findViewById<Spinner>(R.id.language_spinner)
        val languageTypes = LanguageTypes.getTypesForSelection(this, includeAll = true, includeUndefined = true)
        val languageNames = languageTypes.map { it.getFullName(this) }.toTypedArray()
        val languageValues = languageTypes.toTypedArray()

        // If the current language is not in the list, the index stays at 0, which selects the
        // first entry.
        var languageIndex = 0
        languageValues.forEachIndexed { index, elem ->
            if (elem == viewModel.language.value) {
                languageIndex = index
            }
        }

        languageSpinner.adapter = LanguageAdapter(this, languageNames, languageValues)
        languageSpinner.setSelection(languageIndex)
        languageSpinner.setPromptId(R.string.filter_highscore_language)
        languageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                viewModel.language.value = languageValues[position]
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
                viewModel.language.value = LanguageTypes.ALL
            }
        }

        // The sort control is a ListView in one layout and a selection widget such as a spinner in
        // the other, so both listener styles are wired here.
        findViewById<AdapterView<*>>(R.id.sortBy).apply {
            if (this is ListView) {
                val adapter = ArrayAdapter(
                    this@WordListActivity,
                    R.layout.simple_list_item_activated,
                    this@WordListActivity.resources.getStringArray(R.array.sort_wordlist_items)
                )
                this.adapter = adapter
                onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                    viewModel.orderBy.value = OrderBy.values()[position]
                }
                setItemChecked(0, true)
            } else {
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>, view: View?,
                        position: Int, id: Long
                    ) {
                        viewModel.orderBy.value = OrderBy.values()[position]
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>) {
                        viewModel.orderBy.value = OrderBy.ORDER_BY_ALPHABETICAL
                    }
                }
            }
        }

        mWindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent because the view is attached straight to the window manager,
        // not to the activity's view tree.
        mDialogText = inflater.inflate(R.layout.wordlist_list_overlay, null) as TextView
        mDialogText.visibility = View.INVISIBLE

        // add the letter overlay once the activity window is set up
        mHandler.post {
            mReady = true
            // The not-touchable and not-focusable flags let touches and key input pass through the
            // overlay to the list below.
            val lp = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )

            mWindowManager.addView(mDialogText, lp)
        }

        // The collection is tied to lifecycleScope, so it stops when the activity is destroyed.
        viewModel.data.onEach {
            title = getString(R.string.wordlist_title, it.words.size)
            adapter.setData(it)
        }.launchIn(lifecycleScope)
    }

    override fun onPause() {
        // Only hides the overlay; the view stays attached to the window manager until onDestroy
        // removes it.
        removeWindow()
        mReady = false
        super.onPause()
    }

    override fun onResume() {
        mReady = true
        super.onResume()
    }

    override fun onDestroy() {
        mWindowManager.removeView(mDialogText)
        mReady = false
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A single shared instance lets removeCallbacks cancel a pending hide before it is scheduled
     * again.
     */
    private inner class RemoveWindow : Runnable {
        override fun run() {
            removeWindow()
        }
    }

    private fun removeWindow() {
        if (mShowing) {
            mShowing = false
            mDialogText.visibility = View.INVISIBLE
        }
    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        val word = adapterView.getItemAtPosition(position) as Word
        // Maps the word's stored language to a Language with an empty set and opens that
        // language's URL for the word.
        Language.from(LanguageTypes.from(word.language), emptySet()).openURL(this, word.word)
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // The letter overlay is only used for alphabetical order, where the first letters follow
        // the list order.
        if (mReady && viewModel.orderBy.value == OrderBy.ORDER_BY_ALPHABETICAL) {
            if (adapter.count == 0) return

            // Stops quietly when the adapter has no item at that position.
            val word = adapter.getItem(firstVisibleItem) ?: return
            val s = word.word.substring(0, 1)
            // Shows the overlay only when the letter changes: with mPrevLetter "A", a top word
            // "Apfel" keeps it hidden, and "Birne" shows it. Once it is visible, the text follows
            // every scroll.
            if (!mShowing && s != mPrevLetter) {
                mShowing = true
                mDialogText.visibility = View.VISIBLE
            }
            mDialogText.text = s
            // Each scroll event cancels the pending hide and schedules a new one, so the overlay
            // disappears 1500 ms after the last scroll event.
            mHandler.removeCallbacks(mRemoveWindow)
            mHandler.postDelayed(mRemoveWindow, 1500)
            mPrevLetter = s
        }
    }

    /**
     * Scroll state is ignored; hiding relies only on the delayed runnable.
     */
    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
}
