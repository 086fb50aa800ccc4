/*
 * Shows the results screen after a game by reading the finished game's points, perfect flag, words
 * and letters from an activity-scoped ResultsViewModel and writing them into the layout binding
 * once the view exists. The laurel image and its swing animation appear only for non-negative
 * points, and a perfect game also gets highlight colours and an animation that replays on tap.
 * Ranking figures arrive later through the view model's gameStats flow, which is observed against
 * the view lifecycle. Only when stats arrive is the place line shown and the flipper started. The
 * binding is valid only between onViewCreated and onDestroyView.
 */
package de.fenverio.ui.results

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.ui.game.R
import de.fenverio.ui.game.databinding.ResultsOverviewLayoutBinding
import de.fenverio.wordmix.base.navigation.Navigation
import de.fenverio.wordmix.data.highscore.HighScoreDao
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.ranks.RanksManager
import de.fenverio.wordmix.utils.DampingInterpolator
import javax.inject.Inject
import kotlin.math.abs

@AndroidEntryPoint
class ResultsOverviewFragment : Hilt_ResultsOverviewFragment(R.layout.results_overview_layout) {

    @Inject
    lateinit var navigation: Navigation

    @Inject
    lateinit var prefs: AppPreferences

    @Inject
    lateinit var dao: HighScoreDao

    @Inject
    lateinit var ranksManager: RanksManager

    /**
     * Scoped to the activity, so other fragments of the same activity get the same instance; the
     * factory needs the injected dao and ranksManager, which are set before the first access in
     * onViewCreated.
     */
    private val viewModel by viewModels<ResultsViewModel>(
        ownerProducer = { requireActivity() },
        factoryProducer = { ResultsViewModel.Factory(this, dao, ranksManager) }
    )

    private var _binding: ResultsOverviewLayoutBinding? = null
    /**
     * Throws if read before onViewCreated or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = ResultsOverviewLayoutBinding.bind(view)

        // Stays hidden until onRankChanged receives stats.
        binding.flipper.setVisibility(View.INVISIBLE)

        binding.newGame.setOnClickListener {
            // result code 1000 asks the calling activity to start a new game
            requireActivity().setResult(1000)
            // Finishing hands the result code back to the calling activity.
            requireActivity().finish()
        }

        // Negative points hide the laurel and the perfect label entirely.
        if (viewModel.points < 0) {
            binding.image.visibility = View.GONE
            binding.perfectLabel.visibility = View.GONE
        } else {
            // Rotates from -50 to 0 degrees around the horizontal centre of the top edge, so the
            // image swings as if hung from the top.
            val imageAnimation = RotateAnimation(
                -50.0f,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.0f
            ).apply {
                repeatCount = 0
                repeatMode = Animation.REVERSE
                interpolator = DampingInterpolator(7)
                // Starts 250 ms after startAnimation and runs for 6.5 seconds.
                startOffset = 250
                duration = 6500
            }

            if (viewModel.isPerfect) {
                binding.image.setImageResource(R.drawable.laurel_win)
                binding.image.startAnimation(imageAnimation)
                // A tap restarts the same animation object.
                binding.image.setOnClickListener {
                    binding.image.startAnimation(imageAnimation)
                }
                binding.perfectLabel.setTextColor(Color.rgb(255, 255, 190))
            } else binding.image.setImageResource(R.drawable.laurel)
            binding.perfectLabel.visibility =
                if (viewModel.isPerfect) View.VISIBLE else View.GONE
        }

        binding.place.visibility = View.GONE

        // The plural form is chosen by magnitude, so -1 picks the same form as 1 while the text
        // still shows -1.
        binding.pointsLabel.text = resources.getQuantityString(
            R.plurals.highscore_points,
            abs(viewModel.points),
            viewModel.points
        )

        // Pale yellow for perfect, light gray for other non-negative totals, red for negative
        // ones.
        if (viewModel.points >= 0) {
            if (viewModel.isPerfect)
                binding.pointsLabel.setTextColor(Color.rgb(255, 255, 190))
            else
                binding.pointsLabel.setTextColor(Color.LTGRAY)
        } else {
            binding.pointsLabel.setTextColor(Color.RED)
        }
        binding.timeElapsedSinceGameStart.text = viewModel.gameDurationString()
        binding.words.text = viewModel.validWords.toString()
        // For example, 5 of 8 letters used shows "5 / 8".
        binding.lettersUsed.text =
            "%d / %d".format(viewModel.usedLetters.size, viewModel.letters.size)
        // After recreation the flag follows the language preference; on first creation it follows
        // the language the game was played in.
        val languageType = if (savedInstanceState != null)
            LanguageTypes.from(prefs.language)
        else
            viewModel.language.type
        binding.language.setImageResource(languageType.flag)
        binding.language.setOnClickListener {
            navigation.showLanguageSelectDialog(requireContext(), prefs) {
                // Only the flag changes; the languageType used by the long click keeps the value
                // computed above.
                binding.language.setImageResource(it.flag)
            }
        }
        binding.language.setOnLongClickListener {
            navigation.languageOptionsIntent(languageType)?.let { startActivity(it) }
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }

        // Null emissions are ignored, so the flipper stays hidden until real stats arrive.
        viewModel.gameStats.asLiveData().observe(viewLifecycleOwner) { stats ->
            if (stats != null) {
                onRankChanged(stats, stats.totalGames)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy; later access through binding throws.
        _binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.results_overview_optionsmenu, menu)
    }

    /**
     * Runs on each non-null stats emission, and every run reloads the flipper animations, restarts
     * flipping and replaces its click listener; the flipper is returned only as the value of the
     * with block.
     */
    private fun onRankChanged(stats: GameStats, games: Int) = with(binding) {
        place.text = getString(R.string.results_place, stats.place, games)

        // Without an entry in the list (no place) the place line stays hidden.
        place.visibility = if (stats.place == null) View.GONE else View.VISIBLE

        pointsTotal.setTextColor(Color.rgb(255, 255, 190))
        pointsTotal.text = getString(R.string.results_points_total, stats.pointsTotal)
        wordsTotal.setTextColor(Color.rgb(255, 170, 160))
        wordsTotal.text = getString(R.string.results_words_total, stats.numberOfWords)

        flipper.visibility = View.VISIBLE
        flipper.inAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_up_in)
        flipper.outAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_up_out)
        flipper.startFlipping()
        // A tap shows the next child at once and restarts the automatic flipping interval.
        flipper.setOnClickListener {
            flipper.stopFlipping()
            flipper.showNext()
            flipper.startFlipping()
        }
        flipper
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.preferences -> {
                // A null settings intent starts nothing, yet the item still counts as handled.
                navigation.settingsIntent()?.let { startActivity(it) }
                return true
            }
            R.id.ranklist -> {
                startActivity(navigation.rankListIntent())
                return true
            }
        }
        // Other items are left for other handlers.
        return false
    }

    companion object
}
