/*
 * Shows the end-of-game summary from a ResultsViewModel shared with the host activity: points,
 * duration, valid words, used letters and, for non-negative scores, a laurel that swings in on
 * perfect games. The ranking place and totals stay hidden until the view model's rank LiveData
 * delivers a RankData. onRankChanged then reveals them and starts a ViewFlipper cycling through
 * them. The language flag button and the options menu open the language dialog, language options,
 * the full ranking list and settings.
 */
package de.fenverio.wordmix.results

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import de.fenverio.wordmix.R
import de.fenverio.wordmix.database.entities.Rank
import de.fenverio.wordmix.highscore.DampingInterpolator
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.language.showSelectDialog
import de.fenverio.wordmix.preferences.LanguageOptionsActivity
import de.fenverio.wordmix.preferences.SettingsActivity
import de.fenverio.wordmix.ranks.RankListActivity

internal class ResultsOverviewFragment : Fragment(R.layout.results_overview_layout) {

    /**
     * Scoping to requireActivity() makes this fragment read the same ResultsViewModel instance the
     * activity holds rather than a new one.
     */
    private val viewModel: ResultsViewModel by viewModels({ requireActivity() }) {
        ResultsViewModel.Factory(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)
    }

    /**
     * Start angle in degrees of the laurel swing, which rotates back to 0.
     */
    private val FAILED_ROT_X = -50f

    @SuppressLint("UsableSpace", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ViewFlipper>(R.id.ivSTop).visibility = View.INVISIBLE

        view.findViewById<View>(R.id.finish).setOnClickListener {
            // Result code 1000 is reported to the caller before the activity closes.
            requireActivity().setResult(1000)
            requireActivity().finish()
        }

        // A negative score shows neither the laurel nor the perfect label.
        if (viewModel.points < 0) {
            requireView().findViewById<View>(R.id.image).visibility = View.GONE
            requireView().findViewById<View>(R.id.perfect_label).visibility = View.GONE
        } else {
            // The pivot is the horizontal centre and top edge, so the image swings from -50 to 0
            // degrees like a hanging pendulum.
            val animation = RotateAnimation(FAILED_ROT_X, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0f).apply {
                this.repeatCount = 0
                this.repeatMode = RotateAnimation.REVERSE
                this.interpolator = DampingInterpolator(7)
                this.startOffset = 250
                // Starts 250 ms after being started and lasts 6.5 s, shaped by the damping
                // interpolator.
                this.duration = 6500
            }
            if (viewModel.isPerfect) {
                requireView().findViewById<ImageView>(R.id.image).apply {
                    setImageResource(R.drawable.laurel_win)
                    startAnimation(animation)
                    // Tapping the laurel replays the same animation object.
                    setOnClickListener {
                        requireView().findViewById<ImageView>(R.id.image).startAnimation(animation)
                    }
                }
                requireView().findViewById<TextView>(R.id.perfect_label).apply {
                    setTextColor(Color.rgb(0xff, 0xff, 0xbe))
                }
            } else {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.drawable.laurel)
            }
            requireView().findViewById<TextView>(R.id.perfect_label).visibility = if (viewModel.isPerfect) View.VISIBLE else View.GONE
        }

        requireView().findViewById<TextView>(R.id.place).apply {
            // The place stays hidden until a rank arrives in onRankChanged.
            visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.points_label).apply {
            // The plural form is chosen from the absolute value while the signed value is
            // formatted, so -3 uses the form for 3 and still shows -3.
            text = resources.getQuantityString(R.plurals.highscore_points, Math.abs(viewModel.points), viewModel.points)
        }

        // Pale yellow for perfect, light gray for other non-negative scores, red for negative
        // ones.
        if (viewModel.points >= 0) {
            if (viewModel.isPerfect)
                requireView().findViewById<TextView>(R.id.points_label).setTextColor(Color.rgb(0xff, 0xff, 0xbe))
            else
                requireView().findViewById<TextView>(R.id.points_label).setTextColor(Color.LTGRAY)
        } else {
            requireView().findViewById<TextView>(R.id.points_label).setTextColor(Color.RED)
        }

        requireView().findViewById<TextView>(R.id.time_elapsed_since_game_start).text = viewModel.gameDurationString()

        requireView().findViewById<TextView>(R.id.words).text = viewModel.validWords.toString()

        requireView().findViewById<TextView>(R.id.letters_used).text =
            String.format("%d / %d", viewModel.usedLetters.size, viewModel.letters.size)

        // On first creation the flag follows the language the game was played in; after recreation
        // it is read from preferences instead.
        val type: LanguageType = when (savedInstanceState) {
            null -> viewModel.language.type
            else -> LanguageType.fromPreferences(requireContext())
        }
        requireView().findViewById<ImageButton>(R.id.language).apply {
            setImageResource(type.flag)
            setOnClickListener {
                Language.showSelectDialog(requireContext()) {
                    // Only the flag icon is updated here, from the language the dialog passes
                    // back.
                    requireView().findViewById<ImageButton>(R.id.language).setImageResource(it.flag)
                }
            }
            setOnLongClickListener {
                // The check uses the type fixed when the view was created; the options screen
                // opens only if that language offers at least one option it supports.
                val supported = LanguageOptions(Language.from(type).availableOptions)
                supported.retainAll(LanguageOptionsActivity.supportedOptions)
                if (supported.isNotEmpty()) {
                    startActivity(Intent(activity, LanguageOptionsActivity::class.java))
                }
                // Returning true consumes the long press so no normal click follows.
                true
            }
        }

        // The subscription is tied to the view lifecycle, and null values are ignored, leaving the
        // place hidden.
        viewModel.rank.observe(viewLifecycleOwner) {
            if (it != null) onRankChanged(it.rank, it.count)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.results_overview_optionsmenu, menu)
    }

    private fun onRankChanged(rank: Rank, count: Int) {
        requireView().findViewById<TextView>(R.id.place).apply {
            // Formats the player's rank position with the count from RankData, for example place 3
            // of 12.
            text = getString(R.string.results_place, rank.rank, count)
            visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.pointsTotal).apply {
            setTextColor(Color.rgb(0xff, 0xff, 0xbe))
            text = getString(R.string.results_points_total, rank.pointsTotal)
        }
        requireView().findViewById<TextView>(R.id.wordsTotal).apply {
            setTextColor(Color.rgb(0xff, 0xaa, 0xa0))
            text = getString(R.string.results_words_total, rank.numberOfWords)
        }

        (requireView().findViewById<ViewFlipper>(R.id.flipper)).apply {
            visibility = View.VISIBLE
            inAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_up_in)
            outAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_up_out)
            // The flipper starts cycling automatically between its children once rank data is
            // shown.
            startFlipping()
            setOnClickListener {
                // A tap advances at once and restarts the automatic cycle from the newly shown
                // child.
                stopFlipping()
                showNext()
                startFlipping()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning false for unknown items lets other handlers process them.
        when (item.itemId) {
            R.id.menu_view_all_rankings ->
                startActivity(Intent(activity, RankListActivity::class.java))
            R.id.menu_settings ->
                startActivity(Intent(activity, SettingsActivity::class.java))
            else -> return false
        }
        return true
    }
}
