/*
 * Lays out a finished game's results. onCreate builds the shared ResultsViewModel from the
 * injected DAO, ranks manager and extras, then picks a layout by which views the binding holds: a
 * ViewPager paired with a TabHost that follow each other's selection, or up to three frames filled
 * on first creation. Title strings stay index-aligned with the fragment list on both paths.
 */
package de.fenverio.ui.results

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.highscore.HighScoreFragment
import de.fenverio.ui.game.R
import de.fenverio.ui.game.databinding.ResultsActivityBinding
import de.fenverio.wordmix.data.highscore.HighScoreDao
import de.fenverio.wordmix.ranks.RanksManager
import javax.inject.Inject

/**
 * Shows the results of a finished game in three tabs (overview, words, high scores); each tab gets
 * the intent's extras as its arguments. Result 1000 asks the game for a new game.
 */
@AndroidEntryPoint
class ResultsTabActivity : Hilt_ResultsTabActivity() {

    @Inject
    lateinit var dao: HighScoreDao

    @Inject
    lateinit var ranksManager: RanksManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ResultsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // One Bundle instance is shared by the view model and all three fragments; missing extras
        // still yield an empty bundle.
        val args = intent.extras ?: Bundle()
        // The activity owns the view model the tabs share; creating it here starts the stats query.
        ViewModelProvider(this, ResultsViewModel.Factory(application, dao, ranksManager, args))[ResultsViewModel::class.java]

        val fragments = listOf<Fragment>(
            ResultsOverviewFragment(),
            ResultsWordsFragment(),
            HighScoreFragment().apply { forceSingle = true },
        ).onEach { it.arguments = args }
        val titles = listOf(R.string.results_tab_results, R.string.results_tab_words, R.string.results_tab_highscore)

        val pager = binding.viewPager
        val tabHost = binding.tabHost
        // Both views must be present for the paged layout; a layout with only one of them falls to
        // the side-by-side branch.
        if (pager != null && tabHost != null) {
            // Only the visible page is resumed; the others stay started. After recreation the
            // adapter finds pages already in supportFragmentManager, so the fresh instances from
            // getItem are used only for pages that are missing.
            pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = fragments.size
                override fun getItem(position: Int) = fragments[position]
            }
            tabHost.setup()
            titles.forEachIndexed { i, title ->
                tabHost.addTab(tabHost.newTabSpec("tab$i").setIndicator(getString(title)).setContent { View(this) })
            }
            tabHost.setOnTabChangedListener { pager.currentItem = tabHost.currentTab }
            pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    tabHost.currentTab = position
                }
            })
        } else if (savedInstanceState == null) {
            // wide screens show the three tabs side by side
            val transaction = supportFragmentManager.beginTransaction()
            // listOfNotNull drops missing frames and shifts indices: with fragment2 absent,
            // fragment3 takes index 1 and shows ResultsWordsFragment. On recreation the fragment
            // manager restores the frames itself, so this runs only on first creation.
            listOfNotNull(binding.fragment1, binding.fragment2, binding.fragment3).forEachIndexed { i, frame ->
                transaction.replace(frame.id, fragments[i])
            }
            transaction.commit()
        }
        // Titles line up with whichever text views exist, shifting the same way the frames do.
        listOfNotNull(binding.textView1, binding.textView2, binding.textView3).forEachIndexed { i, text ->
            text.setText(titles[i])
        }
    }
}
