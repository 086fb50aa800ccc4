/*
 * Shows a ranking list and lets the user sort it, filter it by language, page it and refresh it.
 * onCreate picks a single-pane or two-pane layout and wires the swipe refresh, the empty view and
 * the sort and language controls into the view model's orderBy, filterLanguage and limit values.
 * It also observes synchronising and data. Each emitted DataAvailable is pushed into the
 * RankListAdapter by onNewData. A refresh needs a stored player name: without one,
 * startSynchronise opens a managed name dialog, which validates the name and saves it before
 * calling viewModel.synchronise.
 */
package de.fenverio.wordmix.ranks

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LayoutAnimationController
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.isGone
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.base.navigation.Navigation
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.ranks.databinding.RanklistActivityBinding
import de.fenverio.wordmix.ranks.databinding.RanklistActivityTwopaneBinding
import de.fenverio.wordmix.ranks.databinding.RanklistNameDialogBinding
import de.fenverio.wordmix.ranks.detail.DetailDialog
import de.fenverio.wordmix.utils.MaterialDialog
import javax.inject.Inject

@AndroidEntryPoint
class RankListActivity : Hilt_RankListActivity() {
    /**
     * Only one of the two bindings is set in onCreate and the other stays null, so the lookups
     * below chain them with the elvis operator.
     */
    private var singleBinding: RanklistActivityBinding? = null
    private var twoBinding: RanklistActivityTwopaneBinding? = null
    private val viewModel: RankListActivityViewModel by viewModels()

    @Inject lateinit var appPreferences: AppPreferences
    @Inject lateinit var navigation: Navigation
    @Inject lateinit var analytics: Analytics

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: View
    private lateinit var swipeLayout: SwipeRefreshLayout

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A smallest width of 600dp or more selects the two-pane layout; anything narrower uses
        // the single-pane one.
        when (resources.configuration.smallestScreenWidthDp >= 600) {
            false -> {
                singleBinding = RanklistActivityBinding.inflate(layoutInflater)
                    .also { setContentView(it.root) }
            }
            true -> {
                twoBinding = RanklistActivityTwopaneBinding.inflate(layoutInflater)
                    .also { setContentView(it.root) }
            }
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Logs only on a fresh start, so a recreation that restores saved state does not count as
        // a second view of the list.
        if (savedInstanceState == null) {
            analytics.logEvent("ranklist_show", null)
        }

        // The non-null assertions hold because the when above always inflates exactly one binding,
        // and both expose these views.
        swipeLayout = (singleBinding?.swipeLayout ?: twoBinding?.swipeLayout)!!
        emptyView = (singleBinding?.emptyView ?: twoBinding?.emptyView)!!
        recyclerView = (singleBinding?.recyclerView ?: twoBinding?.recyclerView)!!

        swipeLayout.setOnRefreshListener {
            startSynchronise()
        }

        // Stays hidden until the first data arrives, so it does not flash on screen before loading
        // finishes.
        emptyView.isGone = true

        // AnimationSet(false) lets each child keep its own interpolator: a 100ms fade-in, then a
        // 350ms scale and a 300ms slide, both with overshoot.
        val set = AnimationSet(false)
        var animation: Animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = 100
        set.addAnimation(animation)

        // Shrinks from 1.5x to normal size around the item's centre, since the pivot is 0.5 of its
        // own width and height.
        animation = ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 350
        animation.interpolator = OvershootInterpolator(0.9f)
        set.addAnimation(animation)

        // Slides each item down from 20% of its own height above its final place to that place.
        animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.2f, Animation.RELATIVE_TO_SELF, 0.0f)
        animation.duration = 300
        animation.interpolator = OvershootInterpolator(0.9f)
        set.addAnimation(animation)

        // Each child starts 0.1 of the animation duration after the previous one; with
        // ORDER_REVERSE the last visible row animates first.
        val controller = LayoutAnimationController(set, 0.1f)
        controller.order = LayoutAnimationController.ORDER_REVERSE

        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter reports clicks through onRankClick, and a null rank there asks for more
        // rows.
        recyclerView.adapter = RankListAdapter(this, this::onRankClick)
        recyclerView.addItemDecoration(DividerItemDecoration(this, RecyclerView.VERTICAL))
        recyclerView.layoutAnimation = controller

        emptyView.setOnClickListener {
            startSynchronise()
        }

        val sortBy = singleBinding?.sortBy ?: twoBinding?.sortBy
        // The layout decides the sort control's type: a ListView or a Spinner. If it is neither,
        // no sort control is wired.
        if (sortBy is ListView) {
            sortBy.adapter = ArrayAdapter(
                this,
                R.layout.simple_list_item_activated,
                resources.getStringArray(R.array.rank_sort_items)
            )
            // The clicked position is used directly as an index into OrderBy.values(), so the
            // entries in rank_sort_items must follow the enum's declaration order.
            sortBy.setOnItemClickListener { _, _, i, _ ->
                viewModel.orderBy.value = OrderBy.values()[i]
            }
            // Marks the first row as checked without firing a click, so orderBy is not written
            // here.
            sortBy.setItemChecked(0, true)
        } else if (sortBy is Spinner) {
            sortBy.onItemSelectedListener = object: OnItemSelectedListener {
                override fun onItemSelected(
                    myadapter: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    viewModel.orderBy.value = OrderBy.values()[position]
                }

                // With no selection, sorting falls back to TOTAL_POINTS.
                override fun onNothingSelected(arg0: AdapterView<*>) {
                    viewModel.orderBy.value = OrderBy.TOTAL_POINTS
                }
            }
        }

        // Keeps the swipe spinner in step with the view model's sync state.
        viewModel.synchronising.observe(this) {
            swipeLayout.isRefreshing = it
        }

        viewModel.data.observe(this) {
            onNewData(it)
        }

        updateLanguageFilter()
    }

    /**
     * Returns early when the current layout has no language spinner.
     */
    private fun updateLanguageFilter() {
        val languageSpinner = singleBinding?.languageSpinner ?: twoBinding?.languageSpinner ?: return
        val available = LanguageTypes.getTypesForSelection(this, true, true)
        val items = available.map { it.getFullName(this) }.toTypedArray()
        val values = available.toTypedArray()
        // indexOfLast gives -1 when the current filter is not in the list, and coerceAtLeast(0)
        // turns that into the first entry.
        val selected = available.indexOfLast { it == viewModel.filterLanguage.value }.coerceAtLeast(0)

        languageSpinner.adapter = LanguageAdapter(this, items, values)
        languageSpinner.setPromptId(R.string.filter_highscore_language)
        languageSpinner.setSelection(selected)
        languageSpinner.onItemSelectedListener = object: OnItemSelectedListener {
            override fun onItemSelected(
                myadapter: AdapterView<*>,
                view: View?,
                item: Int,
                id: Long
            ) {
                // values is built from the same list as items, so the selected index maps to the
                // language that is shown.
                viewModel.filterLanguage.value = values[item]
            }

            // Clears the shown rows first, then widens the filter to every language.
            override fun onNothingSelected(arg0: AdapterView<*>) {
                (recyclerView.adapter as? RankListAdapter)?.setItems(emptyList(), viewModel.orderBy.value)
                viewModel.filterLanguage.value = LanguageTypes.ALL
            }
        }
    }

    private fun onRankClick(rank: Rank?) {
        // no rank means more entries were requested
        if (rank == null) {
            // Each request raises the limit by 100, so 100 becomes 200.
            viewModel.limit.value = viewModel.limit.value + 100
        } else {
            DetailDialog.createRankDialog(this, rank).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.ranklist_optionsmenu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.refresh -> {
                startSynchronise()
                return true
            }
            R.id.list_of_words -> {
                // Opens the word list for the language that is currently filtered.
                startActivity(navigation.wordListIntent(viewModel.filterLanguage.value, null))
                return true
            }
            R.id.preferences -> {
                startActivity(Intent(this, RankListPreferencesActivity::class.java))
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Accepts up to 13 ASCII letters, digits, underscores or hyphens. The empty string also
     * passes. Inside the loop, return@forEach moves to the next character, while return false
     * leaves the function, so "max-1" passes and "Jörg" fails.
     */
    private fun isValidName(name: String): Boolean {
        if (name.length > 13) return false
        name.forEach {
            if (it in 'a'..'z') return@forEach
            if (it in 'A'..'Z') return@forEach
            if (it in '0'..'9') return@forEach
            if (it == '_' || it == '-') return@forEach
            return false
        }
        return true
    }

    /**
     * With the legacy managed-dialog API, this builds the dialog once and caches it, and
     * onPrepareDialog refreshes it on each showDialog.
     */
    override fun onCreateDialog(id: Int): Dialog {
        when (id) {
            DIALOG_NAME -> {
                val dialog = MaterialDialog(this, 0)
                val dialogBinding = RanklistNameDialogBinding.inflate(dialog.layoutInflater)
                dialog.setContentView(dialogBinding.root)
                dialog.setTitle(R.string.rank_refresh)

                dialogBinding.okButton.setOnClickListener {
                    val name = dialogBinding.name.text.toString()
                    // An invalid name only shows a toast and leaves the dialog open, so the user
                    // can correct it.
                    if (!isValidName(name)) {
                        Toast.makeText(this, R.string.rank_name_error, Toast.LENGTH_LONG).show()
                    } else {
                        // The name is saved before syncing, so later calls to startSynchronise
                        // skip the dialog.
                        appPreferences.playerName = name
                        dismissDialog(DIALOG_NAME)
                        viewModel.synchronise()
                    }
                }
                dialogBinding.cancelButton.setOnClickListener {
                    dismissDialog(DIALOG_NAME)
                }
                return dialog
            }
        }

        return super.onCreateDialog(id)
    }

    private fun onNewData(data: RankListActivityViewModel.DataAvailable) {
        (recyclerView.adapter as? RankListAdapter)?.setItems(data.ranks, data.orderBy)
        // Shows the empty view only when the new list has no ranks.
        emptyView.isGone = data.ranks.isNotEmpty()
        data.selfPosition?.let {
            Log.d(tag, "smooth scrolling to $it")
            // Waits 200ms before scrolling to the player's own row, which gives the adapter time
            // to lay out the new items.
            recyclerView.postDelayed({
                recyclerView.smoothScrollToPosition(it)
            }, 200)
        }
    }

    override fun onPrepareDialog(id: Int, dialog: Dialog) {
        when (id) {
            DIALOG_NAME -> {
                val name = dialog.findViewById<EditText>(R.id.name)
                // Pre-fills the stored name, or an empty field when none is saved yet.
                name.setText(appPreferences.playerName ?: "")
            }
        }

        super.onPrepareDialog(id, dialog)
    }

    private fun startSynchronise() {
        if (appPreferences.playerName == null) {
            // A swipe has already turned the spinner on, so it is stopped here while the name
            // dialog is up instead of syncing.
            swipeLayout.isRefreshing = false
            showDialog(DIALOG_NAME)
        } else {
            viewModel.synchronise()
        }
    }

    companion object {
        private val tag = RankListActivity::class.java.simpleName
        /**
         * Identifier for the managed name dialog used by showDialog, dismissDialog, onCreateDialog
         * and onPrepareDialog.
         */
        private const val DIALOG_NAME = 1
    }
}
