/*
 * Runs one round of the letter-tile word game. It owns a LetterPool, the Board that lays it out,
 * and a 2D or 3D WordMixView, and turns the view's callbacks (snap, click, long press, face
 * choice, background tap) into scoring, the word-info bottom sheet, swap selection mode and game
 * end. The round's state is letters, dictionary, timeout, elapsedTime, swapsLeft, inSelectionMode
 * and hasWon. That state is written to a Bundle for recreation, to state.bin on pause, and into a
 * "gamestate" extra when the activity restarts itself after the 3D setting changes. onCreate
 * builds the view before restoring or starting a game; onStart registers the shake sensor and
 * starts a one-second ticker, and onStop undoes both.
 */
package de.fenverio.ui.game

import android.app.Dialog
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.speech.tts.TextToSpeech
import android.transition.TransitionManager
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.Toast

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import dagger.hilt.android.AndroidEntryPoint

import de.fenverio.ui.game.databinding.GameLayoutBinding
import de.fenverio.ui.game.info.SuggestionInfoFragment
import de.fenverio.ui.game.info.SwapInfoFragment
import de.fenverio.ui.game.info.WordInfoFragment
import de.fenverio.ui.game.joker.JokerFragment
import de.fenverio.ui.game.view2d.gles20.WordMix2DViewGLES20
import de.fenverio.ui.game.view3d.gles20.WordMix3DViewGLES20
import de.fenverio.ui.results.ResultsTabActivity
import de.fenverio.ui.results.ResultsViewModel
import de.fenverio.view.EffectType
import de.fenverio.view.WordMixView
import de.fenverio.view.WordMixViewListener
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.base.config.AppConfig
import de.fenverio.wordmix.base.navigation.Navigation
import de.fenverio.wordmix.billing.PremiumManager
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.dictionary.Dictionary
import de.fenverio.wordmix.dictionary.UndefinedDictionary
import de.fenverio.wordmix.extensions.formatWordForDictionary
import de.fenverio.wordmix.extensions.formatWordForDisplay
import de.fenverio.wordmix.extensions.getAvailableFaces
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.asLongValue
import de.fenverio.wordmix.language.hasTwoLetterWords
import de.fenverio.wordmix.language.impl.English
import de.fenverio.wordmix.model.Board
import de.fenverio.wordmix.model.Direction
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Link
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.theme.Sound
import de.fenverio.wordmix.utils.ShakeActionType

import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class GameActivity : Hilt_GameActivity(), WordMixViewListener, ShakeEventManager.OnShakeListener, JokerFragment.OnJokerSelectListener, SuggesterDialog.OnSuggesterFinishedListener, GameActivityDelegate {

    companion object {
        /**
         * Log tag for every Log call in this class except the unhandled-shake branch.
         */
        private val tag = GameActivity::class.java.simpleName
    }

    @Inject lateinit var appConfig: AppConfig
    @Inject lateinit var appPreferences: AppPreferences
    @Inject lateinit var analytics: Analytics
    @Inject lateinit var navigation: Navigation
    @Inject lateinit var premiumManager: PremiumManager

    /**
     * Assigned in setupViews; any access before setupViews runs inside onCreate throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var view: WordMixView
    /**
     * Initial value so that language and the empty pool below have a dictionary before onNewGame
     * or readStateFromBundle opens the configured one; the dictionaryAsLiveData observer also
     * replaces it.
     */
    internal var dictionary: Dictionary = UndefinedDictionary(English(LanguageOptions()))
    /**
     * Empty pool of zero letters, replaced by onNewGame or by the restored pool;
     * board.setLetterPool must follow every replacement.
     */
    internal var letters = LetterPool(0, dictionary)
    /**
     * Created in onCreate with sizes chosen by is3D, and must exist before setupViews hands it to
     * the view.
     */
    internal lateinit var board: Board
    /**
     * True while the player is checking tiles to swap; each change here is followed by
     * view.setSelectionMode and usually updateSwapButtons so view and buttons stay in step.
     */
    private var inSelectionMode = false
    /**
     * -1 means swapping is off and the swap container is hidden, 0 means shown but disabled, a
     * positive value is the remaining count; onNewGame sets 3 or -1.
     */
    private var swapsLeft = 0
    /**
     * Read from preferences in onStart; when None the accelerometer listener is neither registered
     * nor unregistered.
     */
    private var shakeAction = ShakeActionType.None
    /**
     * Receives accelerometer events only between onStart and onStop, and calls onShake back on
     * this activity.
     */
    private val shakeEventManager = ShakeEventManager(this)
    /**
     * Refreshed from preferences on every onStart.
     */
    internal var autoFinish = false
    /**
     * Fixed in onCreate; premium changes during the activity's life are not picked up here, only
     * in places that ask premiumManager again.
     */
    private var isPremium = false
    /**
     * Decided once in onCreate; onResume recomputes the same condition and recreates the activity
     * when it differs.
     */
    private var is3D = false
    internal var showAnimations = false
    /**
     * Seconds left in the round; timerTick only counts down while it is above 0, so 0 means no
     * countdown.
     */
    private var timeout = 0
    /**
     * Seconds since the round started; timerTick increments it every second, even after the round
     * is won.
     */
    private var elapsedTime = 0
    /**
     * Set only by finishGame and cleared by onNewGame; while true the countdown stops, the finish
     * button offers a reshuffle and onPause deletes the save file.
     */
    internal var hasWon = false

    /**
     * At most one ticker runs: onStart cancels the previous job before launching, onStop cancels
     * it.
     */
    private var tickerJob: Job? = null
    /**
     * Lateinit; set from preferences in onCreate, then replaced by a restored config or by
     * onNewGame.
     */
    private lateinit var gameConfig: GameConfiguration

    /**
     * Activity-scoped view model from the viewModels() delegate; provides themes, sound, speech,
     * dictionary opening and high scores.
     */
    internal val viewModel: GameActivityViewModel by viewModels()

    /**
     * Inflated on first access, which is setContentView in onCreate; setupViews and the listeners
     * then reuse the same instance.
     */
    internal val binding by lazy { GameLayoutBinding.inflate(layoutInflater) }

    // whether the floating menu is currently shown
    private var menuShown = false

    /**
     * Taken from the "demo" intent extra in onCreate; demo rounds get premium features, three
     * swaps and no saved state.
     */
    private var isDemo = false

    /**
     * Exposes the demo flag through the delegate interface.
     */
    override fun isDemo(): Boolean = isDemo

    /**
     * Only called from onCreate, which must happen before is3D is computed since that reads
     * isDemo.
     */
    fun setDemo(isDemo: Boolean) {
        this.isDemo = isDemo
    }

    /**
     * Created in onCreate, shut down with shutdownNow and cleared in onDestroy; this class submits
     * no work to it.
     */
    private var lookupExecutor: ExecutorService? = null

    /**
     * These three are built in setupViews and must not be touched before it.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>
    private lateinit var finishButtonAnimation: AnimationSet
    private lateinit var timeScaleAnimation: Animation

    /**
     * -1 until the TextToSpeech init callback reports its status.
     */
    private var ttsStatus = -1
    private lateinit var tts: TextToSpeech

    /**
     * Follows the current dictionary, so it changes whenever dictionary is reassigned.
     */
    internal val language: Language
        get() = dictionary.language

    /**
     * Options of the current language; used for the two-letter-word check and packed with
     * asLongValue into fragment arguments.
     */
    private val languageOptions: Collection<LanguageOption>
        get() = language.options

    /**
     * Places a suggested word on the board in two passes. The word's letters supply only ids and
     * order; every move and link is done on the letter with the same id in this pool. Pass one
     * finds the first letter inside targetGroup and attaches the letters in front of it, walking
     * backwards. Pass two walks the word from its first letter and attaches each letter to its
     * predecessor. Example: horizontal C-A-T with A and T already grouped: pass one links C to A;
     * pass two moves A relative to C and T relative to A. With no target group, pass one does
     * nothing.
     */
    override fun applySuggestion(word: Word, targetGroup: LetterGroup?) {
        Log.i(tag, "Applying suggestion: $word")
        analytics.logEvent("hint_apply", null)

        // The walk starts at the word's first letter: leftMost for horizontal words, topMost for
        // vertical ones.
        var other: Letter? = when (word.direction) {
            Direction.HORIZONTAL -> word.letter.leftMost
            Direction.VERTICAL -> word.letter.topMost
        }
        // Pool letter matching the first letter, captured up front; after linking, its getWord in
        // the word's direction yields the placed word passed to onNewWord.
        val otherFirstLetter = letters[(when (word.direction) {
            Direction.HORIZONTAL -> word.letter.leftMost
            Direction.VERTICAL -> word.letter.topMost
        }).id]

        // link the letters preceding the first letter of the target group to it
        while (other != null) {
            // Letters before the group are skipped; once a group letter is found the inner loop
            // runs and the outer loop breaks, so only the first group letter is used.
            if (targetGroup == null || !targetGroup.isInGroup(other)) {
                other = word.getNextLetter(other)
                continue
            }

            // Reference letter that each earlier letter is attached to; it moves back one step per
            // iteration.
            var otherPreviousLetter = letters[other.id]
            var l = word.getPreviousLetter(other)
            // Earlier letters are linked with RIGHT for horizontal words and BOTTOM for vertical
            // ones.
            val link = if (word.direction == Direction.HORIZONTAL) Link.RIGHT else Link.BOTTOM
            while (l != null) {
                // letters which are not linked yet are moved next to otherPreviousLetter
                if (!letters[l.id].isLinked) {
                    // Only loose letters are moved and linked; a letter that is already linked
                    // stays put but still becomes the reference for the letter before it.
                    letters[l.id].moveRelativeTo(otherPreviousLetter, link)
                    letters[l.id].doLink(otherPreviousLetter)
                }
                otherPreviousLetter = letters[l.id]
                l = word.getPreviousLetter(l)
            }
            break
        }

        // link every letter of the word to its predecessor
        val followingLink = if (word.direction == Direction.HORIZONTAL) Link.LEFT else Link.TOP
        // Second pass: with LEFT for horizontal and TOP for vertical, each letter after the first
        // is moved relative to its predecessor's pool letter and linked to it.
        var previousLetter: Letter? = null
        var current: Letter? = when (word.direction) {
            Direction.HORIZONTAL -> word.letter.leftMost
            Direction.VERTICAL -> word.letter.topMost
        }
        while (current != null) {
            if (previousLetter != null) {
                letters[current.id].moveRelativeTo(letters[previousLetter.id], followingLink)
                letters[current.id].doLink(letters[previousLetter.id])
            }
            previousLetter = current
            current = word.getNextLetter(current)
        }

        // Hands the resulting word to onNewWord with speech off, then refreshes the finish button
        // for the new links.
        val words: List<Word> = listOf(otherFirstLetter.getWord(word.direction))
        updateFinishButton()
        onNewWord(words, false)
    }

    /**
     * Order matters here: super.onCreate first so injected fields exist, then isDemo and isPremium
     * before is3D, board before setupViews, and setupViews before restoring state, because
     * restoring writes view fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) = run {
        super.onCreate(savedInstanceState)

        Log.d(tag, "onCreate")

        // Initialisation is asynchronous; ttsStatus stays -1 until the callback stores the status.
        tts = TextToSpeech(this) { status ->
            ttsStatus = status
            Log.d(tag, "TTS initialised with status $status")
        }
        // Starts fullscreen; the menu overlay's insets listener leaves fullscreen once a top
        // padding is found.
        setNavigationBarVisibility(true)

        lookupExecutor = Executors.newSingleThreadExecutor()

        setDemo(intent.getBooleanExtra("demo", false))
        // Read once; showMenu and the speech observer query premiumManager again instead of this
        // cached value.
        isPremium = premiumManager.premiumFeaturesEnabled()
        // 3D when the preference is on and the user is premium, or the "opengl" extra is set, or
        // this is a demo. Example: non-premium user with the 3D preference on and no extras gets
        // the 2D view.
        is3D = (appPreferences.is3D && isPremium || intent.getBooleanExtra("opengl", false) || isDemo)

        // set up the board properly
        board = if (is3D) Board(1.5f, 40f) else Board(0.8f, 26f)

        // store default configuration
        gameConfig = GameConfiguration.fromPreferences(appPreferences, isDemo)

        setContentView(binding.getRoot())
        // Creates the view and bottom sheet; it must run before readStateFromBundle, which sets
        // view.lastWidth, lastHeight and the viewport.
        setupViews()

        // Keeps the display on for as long as the view frame is shown.
        binding.viewFrame.keepScreenOn = true
        // Makes the hardware volume keys control the music stream, which the game sounds use.
        volumeControlStream = AudioManager.STREAM_MUSIC

        // Three start paths: a fresh launch with a "gamestate" extra (the 3D restart in onResume),
        // a plain fresh launch, and recreation from savedInstanceState. Any failed restore falls
        // back to a new game, and only the extra path shows a toast.
        if (savedInstanceState == null) {
            val bundle = intent.getBundleExtra("gamestate")
            if (bundle != null) {
                if (!readStateFromBundle(bundle)) {
                    Toast.makeText(this, R.string.could_not_restore_game, Toast.LENGTH_LONG).show()
                    onNewGame()
                }
            } else {
                onNewGame()
            }
        } else {
            // restore game state from bundle
            val success = readStateFromBundle(savedInstanceState)
            if (!success) {
                onNewGame()
            }
        }
        // Restoring sets only the fields, so selection mode and swap buttons are pushed into the
        // UI here; on a new game this repeats what onNewGame did.
        view.setSelectionMode(inSelectionMode, null)
        updateSwapButtons()

        // hide menu, they will be faded in when the background is clicked
        showMenu(false, false)

        // Each observer fires when it is registered if a value is already present, so theme, sound
        // and speech state apply right away.
        viewModel.themeAsLiveData.observe(this) {
            view.applyTheme(it)
        }

        viewModel.soundOnAsLiveData.observe(this) {
            updateSoundButton(it)
        }

        viewModel.speechOnAsLiveData.observe(this) {
            binding.speechButton.alpha = if (it) 1f else 0.4f
        }

        viewModel.speechAvailableAsLiveData.observe(this) {
            // Speech controls appear only when speech is available and the user is premium or in a
            // demo.
            binding.speechContainer.visibility = if (it && (isDemo || premiumManager.premiumFeaturesEnabled())) View.VISIBLE else View.GONE
        }

        // A newly opened dictionary is set on both the activity and the pool so word checks use
        // it, then letters are handed to the view again without animation.
        viewModel.dictionaryAsLiveData.observe(this) {
            dictionary = it
            letters.dictionary = it
            view.setLetters(letters, false)
        }

        // While the dictionary is missing, being fetched or copied, the bottom sheet shows
        // OpenDictionaryFragment fully expanded and cannot be dismissed; hideBottomSheet makes it
        // hideable again.
        viewModel.dictionaryStatusAsLiveData.observe(this) {
            when (it) {
                DictionaryStatus.NEEDS_FETCHING, DictionaryStatus.FETCHING, DictionaryStatus.COPYING -> {
                    val fragment = OpenDictionaryFragment()
                    supportFragmentManager.beginTransaction().replace(R.id.bottomSheet, fragment).commit()
                    // setupViews leaves the sheet GONE while hidden, so it is made visible before
                    // expanding.
                    if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN)
                        binding.bottomSheet.visibility = View.VISIBLE
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    bottomSheetBehavior.skipCollapsed = true
                    bottomSheetBehavior.isHideable = false
                }
                else -> {}
            }
            Log.d(tag, "Dictionary status: ${it.name}")
            // Every status change also refreshes the time label and the score, since both depend
            // on the dictionary state.
            updateTimeView()
            updatePoints()
        }
    }

    /**
     * Prepares the board for a suggestion before applySuggestion places it. Pool letters of the
     * word that lie outside targetGroup are unlinked, each takes the face chosen in the
     * suggestion, the HINT effect starts, the score is recomputed, and the viewport moves to the
     * word's middle letter. The word is then spoken.
     */
    override fun startSuggestionEffect(word: Word, targetGroup: LetterGroup?) {
        val wordLetters = word.getLetters()
        for (other in wordLetters) {
            if (targetGroup == null || !targetGroup.isInGroup(other)) {
                // Letters already in the target group keep their links; all others are freed so
                // they can be moved into the word.
                letters[other.id].unlinkAll()
            }
            // Carries over the face picked in the suggestion, which matters for letters with
            // several faces.
            letters[other.id].currentFace = other.currentFace
        }

        view.startWordEffect(EffectType.HINT, word)
        updatePoints()

        // Middle letter by integer division: a five-letter word uses index 2, a four-letter word
        // also index 2.
        val referenceLetter = wordLetters[wordLetters.size / 2]
        val cx = -(referenceLetter.x + 27.5f)
        val cy = -(referenceLetter.y + 27.5f)
        // The viewport centre is the negated position of the middle letter plus a fixed offset;
        // the current scale is kept.
        view.setViewport(cx, cy, view.scale, true)

        viewModel.speak(word)
    }

    /**
     * initialise the views, view listeners and related states. Theme is not yet applied
     */
    private fun setupViews() {
        // Concrete GL view chosen by is3D; both are used through the WordMixView interface
        // afterwards.
        view = if (is3D) {
            WordMix3DViewGLES20(baseContext)
        } else {
            WordMix2DViewGLES20(baseContext)
        }
        // Connects the view to this listener and the board created in onCreate.
        view.setup(this, board)

        // The cast requires every WordMixView implementation to be an Android View.
        binding.viewFrame.addView(view as View)

        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)
        // SAVE_ALL keeps peek height, hideable and skipCollapsed across recreation.
        bottomSheetBehavior.saveFlags = BottomSheetBehavior.SAVE_ALL

        // pad the bottom sheet by the bottom inset and peek with the action bar size above it
        binding.bottomSheet.setOnApplyWindowInsetsListener { v: View, insets: WindowInsets ->
            binding.bottomSheet.setContentPadding(binding.bottomSheet.contentPaddingLeft, binding.bottomSheet.contentPaddingTop,
                    binding.bottomSheet.contentPaddingRight, insets.systemWindowInsetBottom)
            // Reads the theme's action bar size; the typed array is recycled right after use.
            val styledAttributes = v.context.theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
            val headerSize = styledAttributes.getDimension(0, 0f).toInt()
            styledAttributes.recycle()

            // Peek height is the bottom system inset plus the action bar size, e.g. a 48 px inset
            // and a 56 px bar give 104 px.
            bottomSheetBehavior.peekHeight = insets.systemWindowInsetBottom + headerSize
            return@setOnApplyWindowInsetsListener insets
        }
        // The sheet starts hidden and GONE; code that shows it first sets it VISIBLE when its
        // state is STATE_HIDDEN.
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        binding.bottomSheet.visibility = View.GONE

        // false lets each child animation keep its own interpolator.
        finishButtonAnimation = AnimationSet(false)

        // Pulses opacity between 1 and 0.4 every 350 ms without end, reversing each time.
        val a: Animation = AlphaAnimation(1f, 0.4f)
        a.repeatCount = Animation.INFINITE
        a.duration = 350
        a.repeatMode = Animation.REVERSE
        finishButtonAnimation.addAnimation(a)

        // Flips the button horizontally around its centre in 300 ms and flips it back once, so the
        // flip lasts 600 ms.
        val c = ScaleAnimation(1f, -1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        c.duration = 300
        c.repeatCount = 1
        c.repeatMode = Animation.REVERSE
        c.interpolator = AccelerateDecelerateInterpolator()
        finishButtonAnimation.addAnimation(c)

        // Shrinks the time label from 1.5x to 1x with overshoot in 275 ms; timerTick plays it
        // during the last seconds.
        val a2: Animation = ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f)
        a2.interpolator = OvershootInterpolator()
        a2.duration = 275
        timeScaleAnimation = a2

        // Listeners and inset handling are set last, after every view they touch exists.
        setupEventListener()
        setupViewInsets()
    }

    // show or hide floating action buttons in main view
    private fun showMenu(shown: Boolean, animate: Boolean) {
        // With animate, visibility changes in the overlay are animated by a delayed transition
        // started before them.
        if (animate)
            TransitionManager.beginDelayedTransition(binding.menuOverlayContainer)

        binding.preferencesButton.visibility = if (shown) View.VISIBLE else View.GONE
        showFloatingMenuLabel(binding.preferencesButton, Gravity.LEFT, shown, getString(R.string.preferences), false)

        binding.possibleWordsButton.visibility = if (shown) View.VISIBLE else View.GONE
        showFloatingMenuLabel(binding.possibleWordsButton, Gravity.LEFT, shown, getString(R.string.show_possible_words), false)

        // Without premium or demo, hint and swap menu buttons appear with the menu but dimmed to
        // 0.4 as upsell, and their clicks open the buy sheet. With premium or demo, the hint
        // button is always visible, the swap menu button is hidden, and the swap label shows only
        // when swaps remain and the menu or selection mode is up.
        if (!premiumManager.premiumFeaturesEnabled() && !isDemo) {
            binding.hintButton.visibility = if (shown) View.VISIBLE else View.GONE
            binding.swapMenuButton.visibility = if (shown) View.VISIBLE else View.GONE
            binding.hintButton.alpha = 0.4f
            binding.swapMenuButton.alpha = 0.4f
            showFloatingMenuLabel(binding.swapMenuButton, Gravity.LEFT, shown, getString(R.string.reroll), true)
        } else {
            binding.hintButton.visibility = View.VISIBLE
            binding.swapMenuButton.visibility = View.GONE

            val visible = swapsLeft > 0 && (shown || inSelectionMode)
            showFloatingMenuLabel(binding.swapButtonContainer, Gravity.BOTTOM, visible, getString(R.string.reroll), true)
        }

        // A separate new-game button is offered only mid-round, when something is linked and the
        // round is not won.
        if (isLinked() && !hasWon) {
            binding.newGameButton.visibility = if (!shown) View.GONE else View.VISIBLE
            showFloatingMenuLabel(binding.newGameButton, Gravity.LEFT, shown, getString(R.string.mischen), false)
        } else {
            binding.newGameButton.visibility = View.GONE
        }

        showFloatingMenuLabel(binding.hintButton, Gravity.LEFT, shown, getString(R.string.show_hint), true)
        // The finish button is labelled as a reshuffle when the round is won or nothing is linked,
        // otherwise as finish.
        showFloatingMenuLabel(binding.finishButton, Gravity.LEFT, shown, if (hasWon || !isLinked()) getString(R.string.mischen) else getString(R.string.finish_game), false)

        // Recorded last; onMenuButtonClick toggles from it and onBackPressed closes the menu first
        // when it is set.
        menuShown = shown
    }

    // called when swap mode changes, to update all buttons
    private fun updateSwapButtons() {
        // In selection mode the swap button shows check_error, the counter hides, and the confirm
        // button appears, greyed while no tile is checked.
        if (inSelectionMode) {
            binding.swapButton.setImageResource(R.drawable.check_error)
            binding.swapCount.visibility = View.INVISIBLE
            // Counts checked tiles only to choose the confirm button image.
            var count = 0
            for (i in letters) {
                if (i.isChecked)
                    count++
            }
            binding.swapConfirmButton.visibility = View.VISIBLE
            if (count > 0)
                binding.swapConfirmButton.setImageResource(R.drawable.check_ok)
            else
                binding.swapConfirmButton.setImageResource(R.drawable.check_ok_gray)

        } else {
            // Outside selection mode the counter shows the remaining swaps and hides at 0 or -1.
            binding.swapCount.visibility = if (swapsLeft > 0) View.VISIBLE else View.INVISIBLE
            binding.swapCount.text = swapsLeft.toString()
            binding.swapConfirmButton.visibility = View.GONE
            binding.swapButton.setImageResource(R.drawable.ic_swap)
        }
        // Disabled at 0 and at -1; the container's click handler also ignores clicks then.
        binding.swapButton.isEnabled = swapsLeft > 0

        // Swaps are visible only when not disabled (not -1) and the user is premium or in a demo;
        // with 0 left the container stays visible but disabled.
        val showSwapButton = swapsLeft >= 0 && (isDemo || isPremium)
        // the swap button is only shown for premium or demo games with swapping enabled
        binding.swapButtonContainer.visibility = if (showSwapButton) View.VISIBLE else View.GONE

        showFloatingMenuLabel(binding.swapButtonContainer, Gravity.BOTTOM, inSelectionMode, getString(R.string.reroll), false)
    }

    private fun updateTimeView() {
        // Formats minutes and seconds with Locale.ROOT digits: 125 gives "2:05". At 10 seconds or
        // less, including 0, the low-time colour is used.
        binding.timeLabel.text = String.format(Locale.ROOT, "%d:%02d", timeout / 60, timeout % 60)
        binding.timeLabel.setTextColor(
            if (timeout <= 10) getColor(R.color.time_color_low) else getColor(R.color.time_color_normal)
        )
        // Hidden when the configured timeout is negative (no limit) or the counter is negative;
        // onNewGame clamps the counter to 0, so the config value decides.
        binding.timeLabel.visibility = if (gameConfig.defaultTimeout < 0 || timeout < 0) View.GONE else View.VISIBLE
    }

    /**
     * Top padding that clears the status area. Before Android P, or without a display cutout, it
     * is the system top inset. Otherwise it is the bottom of the first cutout rectangle touching
     * the top edge, or 0 when no rectangle does. Example: a notch from 0 to 80 px gives 80.
     */
    private fun findTopPaddingForView(insets: WindowInsets): Int {
        val top = insets.systemWindowInsetTop

        // displayCutout exists only from API 28, hence the early return.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return top
        }
        val cutout = insets.displayCutout ?: return top
        for (r in cutout.boundingRects) {
            if (r.top == 0)
                return r.bottom
        }
        // Returns 0 even if the system reports a top inset.
        return 0
    }

    /**
     * at initialisation, set window insets listeners the first time to initialise paddings
     */
    private fun setupViewInsets() {
        // pad the menu overlay by the window insets and leave fullscreen mode if there is a top inset
        binding.menuOverlayContainer.setOnApplyWindowInsetsListener { v: View, insets: WindowInsets ->
            if (findTopPaddingForView(insets) != 0)
                // Any top padding means the area above the content is in use, so fullscreen is
                // turned off.
                setNavigationBarVisibility(false)

            // Side padding follows the system insets and top padding comes from
            // findTopPaddingForView; the bottom is left at 0.
            v.setPadding(insets.systemWindowInsetLeft, findTopPaddingForView(insets), insets.systemWindowInsetRight, 0)
            insets
        }

        // pad the TimeView depending on whether the device has a notch
        binding.timeContainer.setOnApplyWindowInsetsListener { v: View, insets: WindowInsets ->
            v.setPadding(0, findTopPaddingForView(insets), 0, 0)
            insets
        }
    }

    /**
     * Both the swap menu button and the swap button toggle selection mode through
     * onSwapButtonClick, while the swap container confirms or toggles depending on the current
     * mode.
     */
    private fun setupEventListener() {
        binding.finishButton.setOnClickListener {
            onFinishButtonClick()
        }

        binding.newGameButton.setOnClickListener {
            onNewGame()
        }

        binding.preferencesButton.setOnClickListener {
            showPreferences()
        }

        binding.swapMenuButton.setOnClickListener {
            onSwapButtonClick()
        }

        binding.timeButtonContainer.setOnClickListener {
            onTimeButtonClick()
        }

        binding.soundsButton.setOnClickListener {
            viewModel.toggleSound()
        }

        binding.speechButton.setOnClickListener {
            viewModel.toggleSpeech()
        }

        binding.hintButton.setOnClickListener {
            showSuggestionClick()
        }

        binding.possibleWordsButton.setOnClickListener {
            startPossibleWordsActivity()
        }

        binding.swapButton.setOnClickListener {
            onSwapButtonClick()
        }

        binding.swapConfirmButton.setOnClickListener {
            onSwapConfirmClick()
        }

        binding.swapButtonContainer.setOnClickListener {
            // No swaps left (0) or swapping off (-1) makes the container ignore taps.
            if (swapsLeft <= 0)
                return@setOnClickListener

            if (inSelectionMode)
                onSwapConfirmClick()
            else
                onSwapButtonClick()
        }

        binding.menuButton.setOnClickListener {
            onMenuButtonClick()
        }
    }

    /**
     * Stops speech and drops the executor; shutdownNow interrupts any running task.
     */
    override fun onDestroy() {
        Log.d(tag, "onDestroy")

        tts.shutdown()

        lookupExecutor?.run {
            shutdownNow()
        }
        lookupExecutor = null

        super.onDestroy()
    }

    /**
     * super runs first so the framework's own state is written before the game keys are added.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        writeStateToBundle(outState)
    }

    /**
     * Writes the full round under fixed keys that readStateFromBundle reads back. It is also used
     * for the save file and for the 3D restart. "starttime" holds elapsed seconds and
     * "rerollsLeft" holds swapsLeft.
     */
    private fun writeStateToBundle(outState: Bundle) {
        Log.d(tag, "onSaveInstanceState")
        // Configuration goes in as a nested bundle, which readStateFromBundle requires or the
        // restore fails.
        outState.putBundle("gameConfig", gameConfig.toBundle())
        outState.putInt("width", view.lastWidth)
        outState.putInt("height", view.lastHeight)
        outState.putFloat("cx", view.cx)
        outState.putFloat("cy", view.cy)
        // The pool, with positions, links and faces, is stored as a Parcelable.
        outState.putParcelable("letters", letters)
        outState.putFloat("scale", view.scale)
        outState.putInt("timeLeft", timeout)
        outState.putInt("starttime", elapsedTime)
        outState.putBoolean("hasWon", hasWon)
        outState.putBoolean("inSelectionMode", inSelectionMode)
        outState.putInt("rerollsLeft", swapsLeft)
    }

    // get the states from the bundle again to restore the activity
    // restore the letters and states of the letters
    private fun readStateFromBundle(bundle: Bundle): Boolean {
        try {
            // A missing or unreadable config aborts before any field changes.
            val configBundle = bundle.getBundle("gameConfig") ?: return false
            val config = GameConfiguration.fromBundle(configBundle) ?: return false
            gameConfig = config

            // At this point gameConfig is already replaced even if the letters are missing.
            val pool = bundle.getParcelable<LetterPool>("letters") ?: return false
            letters = pool
            timeout = bundle.getInt("timeLeft")
            elapsedTime = bundle.getInt("starttime")
            inSelectionMode = bundle.getBoolean("inSelectionMode", false)
            // Without the key, swapping counts as off (-1).
            swapsLeft = bundle.getInt("rerollsLeft", -1)
            hasWon = bundle.getBoolean("hasWon")

            // The board must work on the restored pool before the view is sized and positioned.
            board.setLetterPool(letters)

            view.lastWidth = bundle.getInt("width")
            view.lastHeight = bundle.getInt("height")
            // Restores the camera; size fields are set first so the viewport is applied to the
            // saved dimensions.
            view.setViewport(bundle.getFloat("cx"), bundle.getFloat("cy"), bundle.getFloat("scale"), false)

            // Reopens the dictionary for the restored language and its useDictionary flag.
            dictionary = viewModel.openDictionary(gameConfig.language, gameConfig.useDictionary)

            return true

        } catch (e: Exception) {
            // Errors are only printed; the method still returns false below.
            e.printStackTrace()
        }

        return false
    }

    /**
     * Unregisters the shake listener under the same condition onStart used to register it, saves
     * the zoom for the next onStart, and stops the ticker.
     */
    override fun onStop() {
        Log.d(tag, "onStop")

        if (shakeAction != ShakeActionType.None) {
            val sm = getSystemService(SENSOR_SERVICE) as SensorManager
            sm.unregisterListener(shakeEventManager)
        }

        appPreferences.zoomLevel = view.scale

        // Cancels the ticker so time does not pass while the activity is stopped.
        tickerJob?.cancel()

        super.onStop()
    }

    /**
     * Recomputes the 3D condition with the current preference. If it differs from the view built
     * in onCreate, the state is packed into a "gamestate" extra for a new instance, which restores
     * it in onCreate, and this one finishes. Example: a premium user turns 3D on in settings and
     * returns; show3d is true, is3D false, so the game restarts in 3D.
     */
    override fun onResume() {
        super.onResume()
        Log.d(tag, "onResume")
        view.onResume()

        // recreate the activity if the 3D setting has changed
        val show3d = (appPreferences.is3D && isPremium) or intent.getBooleanExtra("opengl", false) or intent.getBooleanExtra("demo", false)
        if (show3d != is3D) {
            val intent = Intent(this, GameActivity::class.java)
            val bundle = Bundle()
            writeStateToBundle(bundle)
            intent.putExtra("gamestate", bundle)
            startActivity(intent)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d(tag, "onPause")

        // Unfinished normal rounds are saved; won rounds and demos remove the file so no finished
        // or demo round is kept.
        if (!hasWon && !isDemo)
            saveGameState()
        else
            deleteFile("state.bin")

        view.onPause()
    }

    /**
     * Reloads preferences that may have changed in settings, registers the accelerometer, restores
     * zoom, rebinds letters, refreshes every label, clears the dictionary cache, rescores and
     * restarts the ticker, all before super.onStart.
     */
    override fun onStart() {
        Log.d(tag, "onStart")

        // Loads the theme without the new-game flag; onNewGame passes true.
        viewModel.loadTheme(false)

        showAnimations = appPreferences.showAnimations
        autoFinish = appPreferences.autoFinish
        shakeAction = appPreferences.shakeActionType
        // SENSOR_DELAY_GAME gives the shake detector a fast sample rate.
        if (shakeAction != ShakeActionType.None) {
            val sm = getSystemService(SENSOR_SERVICE) as SensorManager
            val accel = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            sm.registerListener(shakeEventManager, accel, SensorManager.SENSOR_DELAY_GAME)
        }

        val zoom = TypedValue()
        // Default zoom from a float dimension resource, used only when no zoom level has been
        // saved.
        resources.getValue(R.dimen.defaultZoom, zoom, true)
        view.setViewport(view.cx, view.cy, appPreferences.zoomLevel ?: zoom.float, false)
        view.setLetters(letters, false)

        updateTimeView()
        updatePointsView()
        updateFinishButton()

        // The cache is cleared before rescoring so word checks use the current dictionary state,
        // such as words marked valid elsewhere.
        dictionary.clearCache()
        updatePoints()
        tickerJob?.cancel()
        // Ticks once per second until cancelled in onStop or the lifecycle scope ends; the first
        // tick comes one second after start.
        tickerJob = lifecycleScope.launch {
            while (true) {
                delay(1000)
                timerTick()
            }
        }

        view.requestRender()

        super.onStart()
    }

    /**
     * Each tick adds a second of elapsed time. After a win nothing else happens. While time
     * remains it counts down, ends the round on reaching 0, and animates the label and plays a
     * tick during the last seconds. Example: 6 becomes 5, which animates and ticks. 1 becomes 0,
     * which shows a toast, finishes and still ticks. A counter already at 0 never counts.
     */
    private fun timerTick() {
        elapsedTime++
        if (hasWon)
            return
        if (timeout > 0) {
            timeout--
            if (timeout == 0) {
                // timeout
                Toast.makeText(this, getString(R.string.timeout), Toast.LENGTH_SHORT).show()
                finishGame()
            } else if (timeout <= 5) {
                binding.timeLabel.startAnimation(timeScaleAnimation)
            }

            // Also plays when the countdown just hit 0, after finishGame.
            if (timeout <= 5) playSound(Sound.TICK, 1.0f)

            updateTimeView()
        }
    }

    /**
     * Volume runs from 0 to 1; snaps use 0.5 and countdown ticks 1.0.
     */
    internal fun playSound(sound: Sound, volume: Float) {
        viewModel.playSound(sound, volume)
    }

    /**
     * sets the system UI flags of the window
     *
     * @param fullscreen if true, the window is shown fullscreen without status bar
     * @param navigationBar if false, the navigation bar is hidden
     */
    private fun setNavigationBarVisibility(fullscreen: Boolean, navigationBar: Boolean = true) {
        // With navigationBar true only the layout and immersive flags are set, so content is laid
        // out as if the navigation bar were hidden while it stays on screen; false adds
        // HIDE_NAVIGATION. FLAG_FULLSCREEN is added or cleared according to fullscreen.
        val flags = (if (navigationBar) 0 else View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_IMMERSIVE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        val decorView = window.decorView
        decorView.systemUiVisibility = flags

        if (fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Saves the round by writing the same bundle writeStateToBundle builds into a Parcel and
     * storing its marshalled bytes in an app-private file, replacing earlier contents.
     */
    private fun saveGameState(filename: String = "state.bin") {
        // Obtained from the pool and recycled in finally whether or not the write fails.
        val parcel = Parcel.obtain()

        try {
            // use closes the stream even if writing throws; failures are printed and the game goes
            // on.
            openFileOutput(filename, MODE_PRIVATE).use {
                val bundle = Bundle()
                writeStateToBundle(bundle)
                parcel.writeBundle(bundle)
                it.write(parcel.marshall())
                it.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            parcel.recycle()
        }
    }

    /**
     * Sets the finish button's image for a state. SHUFFLE and HIDE both show the refresh icon and
     * stop any animation; HIDE does not change visibility here. FINISH shows fast-forward and
     * starts the pulse-and-flip set only when animate is true.
     */
    internal fun updateFinishButton(state: FinishButtonState, animate: Boolean) {
        when (state) {
            FinishButtonState.SHUFFLE, FinishButtonState.HIDE -> {
                val image = binding.finishButton
                image.setImageResource(R.drawable.ic_refresh)
                image.clearAnimation()
            }
            FinishButtonState.FINISH -> {
                val image = binding.finishButton
                image.clearAnimation()
                image.setImageResource(R.drawable.ic_fast_forward)
                // clearAnimation above drops any running set before a new start.
                if (animate)
                    image.startAnimation(finishButtonAnimation)
            }
            else -> {}
        }
    }

    /**
     * Chooses the state from the round: won gives SHUFFLE, nothing linked gives HIDE, otherwise
     * FINISH, always without animation.
     */
    private fun updateFinishButton() {
        if (hasWon) {
            updateFinishButton(FinishButtonState.SHUFFLE, false)
        } else if (!isLinked()) {
            updateFinishButton(FinishButtonState.HIDE, false)
        } else {
            updateFinishButton(FinishButtonState.FINISH, false)
        }
    }

    /**
     * Opens settings and closes the menu; changed preferences are read again in onStart and
     * onResume.
     */
    private fun showPreferences() {
        startActivity(navigation.settingsIntent())
        showMenu(false, true)
    }

    /**
     * Handles a face chosen for a multi-face letter. An unchanged choice returns early. Otherwise
     * the face is stored, words through the letter are reported with speech, and the score is
     * recomputed.
     */
    override fun onLetterFaceSelected(letterId: Int, selection: String) {
        val letter = letters[letterId]
        if (letter.currentFace == selection)
            return

        letter.currentFace = selection
        val words = letter.getAllWords(false)
        view.requestRender()

        if (!words.isEmpty())
            onNewWord(words, true)

        updatePoints()
    }

    /**
     * Managed dialogs are built once per id and reused by showDialog. Id 2 confirms finishing with
     * loose tiles, id 3 explains an empty swap selection, id 4 picks the time limit.
     */
    override fun onCreateDialog(id: Int): Dialog {
        return when (id) {
            2 -> MaterialAlertDialogBuilder(this)
                .setMessage(R.string.finish_game_early)
                .setPositiveButton(android.R.string.ok) { dialog, which -> finishGame() }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
            3 -> MaterialAlertDialogBuilder(this)
                .setMessage(R.string.reroll_no_selection_text)
                .setPositiveButton(android.R.string.ok, null)
                .setTitle(R.string.reroll_no_selection_title)
                .create()
            // Built only on its first show, so the preselected entry reflects the timeout at that
            // moment.
            4 -> {
                val labels = resources.getStringArray(R.array.timeouts_labels)
                val entries = resources.getStringArray(R.array.timeouts_values)

                // Stays -1, so nothing is checked, when the stored timeout matches no entry.
                var selection = -1
                val timeout = appPreferences.timeout.toString()
                entries.forEachIndexed { index, item ->
                    if (item == timeout) {
                        selection = index
                    }
                }

                MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.prefs_timeout)
                    .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setSingleChoiceItems(labels, selection) { dialog, which ->
                        val newValue = entries[which]
                        // Only the preference changes; the running countdown in timeout is not
                        // touched here.
                        appPreferences.timeout = newValue.toInt()
                        dialog.dismiss()
                    }.create()
            }
            else -> super.onCreateDialog(id)
        }
    }

    // menu popups
    // the labels are created on first access

    private fun showFloatingMenuLabel(anchor: View, gravity: Int, show: Boolean, label: String, isProFeature: Boolean) {
        // One label per anchor, created on first use and cached in the anchor's tag. The pro
        // marker is fixed at creation, so later premium changes do not update it.
        val labelview = anchor.tag as? FloatingMenuLabel
            ?: FloatingMenuLabel(this, binding.menuOverlayContainer, anchor, gravity, isProFeature && !isPremium && !isDemo).also { anchor.tag = it }

        // The text is set on every call because the finish button's label changes with the round
        // state.
        labelview.setText(label)
        if (show)
            labelview.show()
        else
            labelview.hide()
    }


    /**
     * Toggles the floating menu with animation.
     */
    private fun onMenuButtonClick() {
        showMenu(!menuShown, true)
    }

    /**
     * Runs the configured shake action only while the window has focus, then renders and logs the
     * event. Pixel sizes are divided by density before being passed to onDistributeLetters.
     */
    override fun onShake() = run {
        if (!hasWindowFocus())
            return@run
        val density = resources.displayMetrics.density
        when (shakeAction) {
            ShakeActionType.NewGame -> {
                onNewGame()
                viewModel.vibrate(200)
                Toast.makeText(this, R.string.shake_toast_new_game_started, Toast.LENGTH_SHORT).show()
            }
            // Rearrange redistributes every tile around the current view centre without changing
            // letters or links.
            ShakeActionType.Rearrange -> {
                // rearrange all letters
                onDistributeLetters(letters.asList(), view.cx, view.cy,
                        view.lastWidth / density, view.lastHeight / density)
                view.setLetters(letters, true)
                viewModel.vibrate(200)
                Toast.makeText(this, R.string.shake_toast_distributed, Toast.LENGTH_SHORT).show()
            }
            ShakeActionType.ShuffleFree -> {
                // ShuffleFree works on loose tiles. If all tiles are loose it starts a new game.
                // Otherwise, with swaps left, one swap is spent, the loose tiles get new letters
                // and positions, and selection mode ends. With no swaps left nothing changes.
                // Example: 10 tiles, 3 loose, 2 swaps: the 3 are remixed and 1 swap remains.
                val selected = letters.filter { !it.isLinked }
                // start a new game if all letter tiles are loose, otherwise swap the loose ones if swaps are left
                if (selected.isNotEmpty()) {
                    if (selected.size == letters.size) {
                        onNewGame()
                        viewModel.vibrate(200)
                        Toast.makeText(this, R.string.shake_toast_new_game_started, Toast.LENGTH_SHORT).show()
                    } else if (swapsLeft > 0) {
                        // Consumes a swap before mixing, like onSwapConfirmClick.
                        swapsLeft--
                        letters.mix(selected)
                        viewModel.invalidateDictionaryFilterResults()
                        onDistributeLetters(selected, view.cx, view.cy,
                                view.lastWidth / density, view.lastHeight / density)
                        view.setLetters(letters, true)
                        updatePoints()
                        inSelectionMode = false
                        view.setSelectionMode(inSelectionMode, selected)
                        updateSwapButtons()
                        viewModel.vibrate(200)
                        Toast.makeText(this, R.string.shake_toast_tiles_swapped, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> Log.e("onShake", "unhandled: shakeAction = $shakeAction")
        }
        // Renders for every branch, including when nothing changed.
        view.requestRender()
        analytics.logEvent("shake_event", null)
    }

    /**
     * Swaps the checked tiles. With none checked, it either reports via dialog 3 that every tile
     * is loose, or checks all loose tiles and returns, so a second confirm swaps them. Otherwise
     * one swap is spent and the tiles are moved, given new letters and deselected while holding
     * view.lock. Then score, finish button and swap buttons are refreshed.
     */
    fun onSwapConfirmClick() {
        // Converts the view's pixel size for onDistributeLetters.
        val density = resources.displayMetrics.density

        // get selected letters
        val letters_selected = letters.filter { it.isChecked }

        // unlink selected letters
        for (l in letters_selected)
            l.unlinkAll()

        // Unlinking above changed nothing in this case, since no tile was checked.
        if (letters_selected.isEmpty()) {
            val unused_letters = letters.filter { !it.isLinked }

            // Every tile is loose, so there is nothing to preselect; the dialog explains how to
            // select.
            if (letters.size == unused_letters.size) {
                showDialog(3)
                return
            }

            // Preselects the loose tiles and leaves selection mode on for the player to confirm.
            for (l in unused_letters)
                l.isChecked = true

            view.requestRender()
            updateSwapButtons()
            return
        }

        // Closes the word info sheet unless it is pinned, as during dictionary loading.
        if (bottomSheetBehavior.isHideable)
            hideBottomSheet()

        // Decremented without its own check; the container click handler only reaches here with
        // swaps left.
        swapsLeft--

        synchronized(view.lock) {
            // Moves the selected tiles into free space before they get new letters, then clears
            // the dictionary filter results that depended on the old letters.
            onDistributeLetters(letters_selected, view.cx, view.cy,
                    view.lastWidth / density, view.lastHeight / density)
            letters.mix(letters_selected)
            viewModel.invalidateDictionaryFilterResults()

            inSelectionMode = false
            view.setSelectionMode(inSelectionMode, letters_selected)
        }
        // Rendered after the lock is released.
        view.requestRender()

        updatePoints()
        updateFinishButton()

        // Animates the swap container while its buttons switch back to normal mode.
        TransitionManager.beginDelayedTransition(binding.swapButtonContainer)
        updateSwapButtons()

        analytics.logEvent("swap_letters", null)
    }

    /**
     * Without premium or demo, opens the buy sheet tagged with its source. Otherwise it closes the
     * menu and toggles selection mode, hiding the bottom sheet when the mode ends.
     */
    private fun onSwapButtonClick() {
        if (!isDemo && !isPremium) {
            // open BuyNow with swap button
            val bundle = Bundle()
            bundle.putString("via", "swap_button")
            analytics.logEvent("buy_activity_show", bundle)

            navigation.buyNowFragment(true).show(supportFragmentManager, null)
            return
        }
        showMenu(false, true)
        inSelectionMode = !inSelectionMode
        view.setSelectionMode(inSelectionMode, null)
        view.requestRender()

        // hide bottom sheet when leaving swap mode
        if (!inSelectionMode)
            hideBottomSheet()

        updateSwapButtons()
    }

    /**
     * Opens the managed time-limit dialog, id 4.
     */
    private fun onTimeButtonClick() {
        showDialog(4)
    }

    // override back button behaviour
    override fun onBackPressed() {
        // Back closes layers one at a time: menu, then a hideable visible bottom sheet, then
        // selection mode, and only then the default behaviour. A pinned dictionary sheet is
        // skipped.
        if (menuShown) {
            showMenu(false, true)
        } else if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN
                && bottomSheetBehavior.isHideable) {
            hideBottomSheet()
        } else if (inSelectionMode) {
            inSelectionMode = false
            view.setSelectionMode(inSelectionMode, null)
            view.requestRender()
            TransitionManager.beginDelayedTransition(binding.swapButtonContainer)
            updateSwapButtons()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * True if at least one tile is linked; false for an empty pool.
     */
    private fun isLinked(): Boolean = letters.any { it.isLinked }

    /**
     * Won: new game. All tiles linked: finish. None linked: reshuffle with a new game. Some
     * linked: ask first via dialog 2, whose OK calls finishGame.
     */
    private fun onFinishButtonClick() {
        if (!hasWon) {
            if (letters.all { it.isLinked }) {
                finishGame()
            } else if (!isLinked()) {
                onNewGame()
            } else {
                showDialog(2)
            }
        } else {
            onNewGame()
        }
    }

    /**
     * Tapping empty board closes the sheet if hideable, the menu and selection mode.
     */
    override fun onBackgroundClick() {
        if (bottomSheetBehavior.isHideable)
            hideBottomSheet()

        showMenu(false, true)
        if (inSelectionMode) {
            inSelectionMode = false
            view.setSelectionMode(inSelectionMode, null)
            updateSwapButtons()
        }
    }

    /**
     * Letters with several faces open the joker picker, tagged "jokerDialog" so finishGame can
     * dismiss it; other letters show info for their first word, if any.
     */
    override fun onLetterClick(letter: Letter) {
        // A non-null result marks a letter whose face can be chosen.
        val faces = language.getAvailableFaces(letter.currentLetter)
        if (faces != null) {
            JokerFragment.newInstance(letter, language).show(supportFragmentManager, "jokerDialog")
        } else {
            val wordList = letter.getAllWords(false)
            if (wordList.isNotEmpty())
                showWordInfoFragment(wordList.first())
        }
    }

    private fun showWordInfoFragment(word: Word) {
        // ignore words of length 2 for games with two-letter words disabled.
        if (word.length() == 2 && !languageOptions.hasTwoLetterWords())
            // Two-letter words are ignored when the language options disallow them, so no sheet or
            // speech appears.
            return

        val fragment = WordInfoFragment()
        // The fragment gets a copy of the pool, so later board changes do not alter what it shows.
        val pool = LetterPool(letters)
        // The word is rebuilt on the copy's letter with the same id, so it refers to the copied
        // pool.
        val word1 = Word(word, pool[word.letter.id])

        val args = Bundle()
        args.putParcelable("letters", pool)
        args.putSerializable("word", word1)
        args.putSerializable("language", language.type)
        args.putLong("languageOptions", languageOptions.asLongValue)
        fragment.arguments = args
        // Replaces any sheet content, such as an earlier word or suggestion.
        supportFragmentManager.beginTransaction().replace(R.id.bottomSheet, fragment).commit()
        // reveal
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            // A hidden sheet is made visible and collapsed to its peek height without a collapsed
            // stop.
            binding.bottomSheet.visibility = View.VISIBLE
            showBottomSheet(true)
        }
        viewModel.speak(word)

        analytics.logEvent("word_info_show", null)
    }

    /**
     * Collapses to the peek height; skipCollapsed controls whether dragging down later skips that
     * stop.
     */
    override fun showBottomSheet(skipCollapsed: Boolean) {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        bottomSheetBehavior.skipCollapsed = skipCollapsed
    }

    override fun hideBottomSheet() {
        // Hideable is restored first because the dictionary-loading path turns it off, and
        // STATE_HIDDEN needs it on.
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun expandBottomSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Runs the suspending update on the lifecycle scope so the caller does not have to suspend.
     */
    override fun setValidWordAsync(word: Word, valid: Boolean) {
        lifecycleScope.launch {
            setValidWord(word, valid)
        }
    }

    /**
     * Stores the word's validity in the view model, then rescores, redraws and confirms with a
     * toast naming the word and its new status.
     */
    suspend fun setValidWord(word: Word, valid: Boolean) {
        viewModel.markWordAsValid(word, valid)
        updatePoints()
        view.requestRender()
        Toast.makeText(this, getString(R.string.custom_word_marked, language.formatWordForDictionary(word), getString(if (valid) R.string.valid else R.string.invalid)), Toast.LENGTH_SHORT).show()
    }


    override fun onLetterLongPress(letter: Letter): Boolean {
        // Returns false, leaving the long press unconsumed, when no swaps remain or swapping is
        // off.
        if (swapsLeft <= 0)
            return false

        // Long press toggles selection mode; the press then checks the letter on entering and
        // unchecks it on leaving.
        inSelectionMode = !inSelectionMode
        view.setSelectionMode(inSelectionMode, null)

        // set a runnable to mark the letter after rendering has applied the updated selection mode
        binding.viewFrame.post {
            // let the view re-render the markers in a new state again
            view.requestRender()
            // mark the letter which was long-clicked
            letter.isChecked = inSelectionMode
            // let the view re-render the markers again with this letter selected
            view.requestRender()

            // Runs after the view has taken the new mode; onLetterCheckedChange may end selection
            // mode again when no tile is checked.
            TransitionManager.beginDelayedTransition(binding.swapButtonContainer)
            onLetterCheckedChange(letter)
        }
        return true
    }

    /**
     * Group long press shows info for the first word through the letter.
     */
    override fun onLetterGroupLongPress(letter: Letter) {
        val words = letter.getAllWords(false)
        if (words.isNotEmpty())
            showWordInfoFragment(words[0])
    }

    /**
     * Short haptic feedback when a group is picked up.
     */
    override fun onGroupSelect(group: LetterGroup) {
        viewModel.vibrate(80)
    }

    /**
     * After any snap: rescore, close the menu and a hideable sheet, and set the finish button.
     * Linking plays a click in 2D only and offers finish unless won. Other actions show FINISH or
     * HIDE depending on whether anything is still linked, without checking hasWon.
     */
    override fun onLetterSnap(letter: Letter, action: Board.Action) {
        updatePoints()
        showMenu(false, true)
        if (bottomSheetBehavior.isHideable)
            hideBottomSheet()

        if (action == Board.Action.LINKED) {
            if (!is3D)
                playSound(Sound.CLICK, 0.5f)
            if (!hasWon)
                updateFinishButton(FinishButtonState.FINISH, false)
        } else {
            if (!isLinked()) {
                updateFinishButton(FinishButtonState.HIDE, false)
            } else {
                updateFinishButton(FinishButtonState.FINISH, false)
            }
        }
    }

    /**
     * Scores the new words on the lifecycle scope, with speakWord passed through.
     */
    override fun onNewWord(words: List<Word>, speakWord: Boolean) {
        lifecycleScope.launch {
            handleNewWords(words, this@GameActivity, speakWord)
        }
    }

    // handle score and win condition
    private fun updatePoints() {
        // Recomputes the pool's points and the label at once; handleUpdatePoints runs afterwards
        // on the lifecycle scope, and not at all when there are no words.
        letters.updatePoints()

        updatePointsView()

        val words = letters.allWords
        if (words.isEmpty())
            return
        lifecycleScope.launch {
            handleUpdatePoints(words, this@GameActivity)
        }
    }

    // reset the entire game and game state
    fun onNewGame() {
        // Resets everything for a new round. Config is reread, time, win and elapsed cleared, the
        // dictionary opened, a fresh pool drawn and set on the board, swaps granted, and tiles
        // mixed and spread around the origin. The view then gets the letters, theme and viewport,
        // and the labels are refreshed.
        val density = resources.displayMetrics.density

        showMenu(false, true)
        hideBottomSheet()

        // read game configuration again from preferences
        gameConfig = GameConfiguration.fromPreferences(appPreferences, isDemo)
        // A negative configured timeout means no limit and is clamped to 0, so timerTick never
        // counts down; updateTimeView still hides the label from the config value.
        timeout = gameConfig.defaultTimeout
        if (timeout < 0) timeout = 0

        hasWon = false
        elapsedTime = 0
        // A new dictionary is opened for each round from the reread configuration.
        dictionary = viewModel.openDictionary(gameConfig.language, gameConfig.useDictionary)

        // draw the new tiles
        letters = LetterPool(gameConfig.letters, dictionary)
        // The board must hold the new pool before tiles are distributed.
        board.setLetterPool(letters)
        analytics.setUserProperty("letters", letters.size.toString())

        // Event name from the language class name in lower case, e.g. English gives
        // "new_game_english".
        analytics.logEvent("new_game_${language.javaClass.simpleName.lowercase(Locale.ROOT)}", null)

        // initial mix and arrangement of letters
        inSelectionMode = false
        // Three swaps when the config allows them, otherwise -1 (off). Non-premium forces -1 and a
        // demo forces 3, in that order, so a non-premium demo still gets 3.
        swapsLeft = if (gameConfig.allowSwaps) 3 else -1

        if (!isPremium)
            swapsLeft = -1
        if (isDemo)
            swapsLeft = 3
        updateSwapButtons()
        view.setSelectionMode(inSelectionMode, null)

        // New letters are mixed first, then dictionary filter results from the previous round are
        // cleared.
        letters.mix()
        viewModel.invalidateDictionaryFilterResults()
        // Spreads all tiles around the origin, matching the viewport reset to (0, 0) below.
        onDistributeLetters(letters.asList(), 0f, 0f,
                view.lastWidth / density, view.lastHeight / density)
        viewModel.loadTheme(true)
        view.setLetters(letters, true)
        view.setViewport(0f, 0f, view.scale, false)
        view.requestRender()
        // Forced to SHUFFLE because no tile is linked yet.
        updateFinishButton(FinishButtonState.SHUFFLE, false)

        updateTimeView()
        updatePoints()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.d(tag, "onActivityResult")

        // Request code 1 is the results screen opened by finishGame; result code 1000 from it
        // starts a new round.
        if (requestCode == 1 && resultCode == 1000)
            onNewGame()
    }

    // finish the game
    // check highscore, show highscore list
    internal fun finishGame() {
        // Runs once per round: hasWon makes later calls, such as the timeout after a confirm,
        // return at once.
        if (hasWon)
            return

        // Set before the async work so the ticker, onPause and the finish button treat the round
        // as over.
        hasWon = true
        updateFinishButton(FinishButtonState.SHUFFLE, false)
        updateTimeView()

        // dismiss the joker dialog if it is currently open
        (supportFragmentManager.findFragmentByTag("jokerDialog") as JokerFragment?)?.dismiss()

        // Demo rounds end with the buy sheet and record no high score or results.
        if (isDemo) {
            // open BuyNow with finish button
            navigation.buyNowFragment(false).show(supportFragmentManager, null)

            val bundle = Bundle()
            bundle.putString("via", "demo_finish")
            analytics.logEvent("buy_activity_show", bundle)
            return
        }

        // Selection mode is dropped so the final board shows no checkmarks.
        if (inSelectionMode) {
            inSelectionMode = false
            updateSwapButtons()
            view.setSelectionMode(inSelectionMode, null)
        }

        // Final points are computed before the pool is used for the high score and results.
        letters.updatePoints()

        // Runs only while the activity is at least started, so results open only when it is
        // visible.
        lifecycleScope.launchWhenStarted {
            // Without a dictionary the score is filed under LanguageTypes.UNDEFINED.
            val highScore = viewModel.addHighScore(
                letters,
                if (gameConfig.useDictionary) language.type else LanguageTypes.UNDEFINED,
                elapsedTime
            )

            val bundle = Bundle()
            bundle.putInt("letters", letters.size)
            bundle.putString("language", language.type.shortName)
            bundle.putInt("timeout", gameConfig.defaultTimeout)
            analytics.logEvent("game_finish", bundle)

            val intent = Intent(this@GameActivity, ResultsTabActivity::class.java)
            intent.putExtras(ResultsViewModel.makeBundle(
                letters,
                language,
                gameConfig.useDictionary,
                gameConfig.defaultTimeout,
                elapsedTime,
                highScore
            ))
            // Started for result with request code 1, so onActivityResult can start a new round
            // when asked.
            startActivityForResult(intent, 1)
        }
    }

    // distribute the given letters on the board within the given area
    override fun onDistributeLetters(selection: List<Letter?>,
                                     cx: Float, cy: Float,
                                     width: Float, height: Float) {
        // move everything _below_ the points view
        val top = cy - 12.5f / view.scale
        // The area is 90% of the size converted by scale, with 25 units removed from the height
        // and the top moved up 12.5 units so tiles stay below the points label. Example: width
        // 400, height 525, scale 2 gives 180 by 225, with top at cy minus 6.25. Null entries are
        // dropped.
        val areaWidth = width / view.scale * 0.90f
        val areaHeight = (height - 25.0f) / view.scale * 0.90f
        board.distribute(selection.filterNotNull(), cx, top, areaWidth, areaHeight)
    }

    internal fun updatePointsView() {
        // Net score is plus minus minus; below 0 it uses the low colour.
        val points = letters.pointsPlus - letters.pointsMinus
        binding.pointsLabel.setTextColor(
            if (points < 0) getColor(R.color.points_color_low) else getColor(R.color.points_color)
        )
        // The plural form is chosen from the same net points, which may be negative.
        binding.pointsLabel.text = resources.getQuantityString(R.plurals.highscore_points, points, points)
    }

    /**
     * Unchecking the last tile in selection mode ends the mode and hides the sheet; swap buttons
     * always refresh and the device buzzes briefly.
     */
    override fun onLetterCheckedChange(letter: Letter) {
        if (inSelectionMode) {
            // Counts all checked tiles, not just the changed one.
            val count = letters.count { it.isChecked }
            if (count == 0) {
                inSelectionMode = false
                view.setSelectionMode(inSelectionMode, null)
                hideBottomSheet()
                TransitionManager.beginDelayedTransition(binding.swapButtonContainer)
            }
        }
        updateSwapButtons()
        viewModel.vibrate(40)
    }

    /**
     * Swaps the sound icon to match the observed setting.
     */
    private fun updateSoundButton(playSounds: Boolean) {
        binding.soundsButton.setImageResource(if (playSounds) R.drawable.ic_sound_on else R.drawable.ic_sound_off)
    }

    /**
     * Handles the suggester's result. With no word it shows a toast. Otherwise it builds a
     * SuggestionInfoFragment with the suggestions and a snapshot of the board as arguments. Then
     * it waits for the resumed state to show the sheet, prune the target group and start the
     * suggestion effect.
     */
    override fun onSuggesterFinished(result: SuggesterDisplayState.Result) {
        val word = result.word
        val suggestions = result.words
        val targetGroup = result.targetGroup

        Log.d(tag, "onSolverFinished")

        Log.i(tag, "Suggesting $word, got ${suggestions.size} suggested words")

        // The callback can arrive after the activity is gone, and then nothing is shown.
        if (isDestroyed)
            return

        if (word != null) {
            Log.d(tag, "Suggestion: ${language.formatWordForDisplay(word)}")

            val fragment = SuggestionInfoFragment()
            fragment.setWords(suggestions)
            val bundle = Bundle()
            // Unlike the word info path, this stores the live pool as a Serializable instead of a
            // copy.
            bundle.putSerializable("letters", letters)
            bundle.putSerializable("word", word)
            bundle.putSerializable("targetGroup", targetGroup)
            bundle.putSerializable("language", language.type)
            bundle.putLong("languageOptions", languageOptions.asLongValue)
            fragment.arguments = bundle

            // Suspends until resumed, so a result that arrives while paused is shown on return.
            lifecycleScope.launchWhenResumed {
                // commitAllowingStateLoss keeps the commit from throwing if state was already
                // saved.
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.bottomSheet, fragment)
                    .commitAllowingStateLoss()

                // reveal the bottom sheet
                binding.bottomSheet.visibility = View.VISIBLE

                // false lets the sheet keep its collapsed stop when dragged.
                showBottomSheet(false)

                // prune the target group against the current letters
                targetGroup?.prune(letters)

                // Pruning against the live letters comes first, so the effect only keeps links for
                // letters still in the group.
                startSuggestionEffect(word, targetGroup)
            }
        } else {
            // No word was found for the current board.
            Toast.makeText(this, R.string.no_suggestion_found, Toast.LENGTH_SHORT).show()
            Log.d(tag, "No suggestions found")
        }
    }

    // search and show a suggestion
    private fun showSuggestionClick() {
        // Hints need premium or demo; otherwise the buy sheet opens, tagged as coming from the
        // hint.
        if (!isDemo && !isPremium) {
            // open BuyNow with hint button
            navigation.buyNowFragment(true).show(supportFragmentManager, null)

            val bundle = Bundle()
            bundle.putString("via", "hint")
            analytics.logEvent("buy_activity_show", bundle)
            return
        }

        // Logs board size and language before the search starts.
        val bundle = Bundle()
        bundle.putInt("letters", letters.size)
        bundle.putString("language", language.type.shortName)
        analytics.logEvent("hint_show", bundle)

        // The search runs in the dialog, which reports back through onSuggesterFinished.
        val suggester = SuggesterDialog()

        val args = Bundle()
        // The suggester gets a copy of the pool, so moves on the board during the search do not
        // affect it.
        args.putSerializable("letters", LetterPool(letters))
        suggester.arguments = args

        suggester.show(supportFragmentManager, null)
        showMenu(false, true)
    }

    // start the activity to show all words found on the board
    private fun startPossibleWordsActivity() {
        // Opens the list of all words that can be formed from the current letters, then logs and
        // closes the menu.
        startActivity(navigation.possibleWordsIntent(letters, language))

        val bundle = Bundle()
        bundle.putInt("letters", letters.size)
        bundle.putString("language", language.type.shortName)
        analytics.logEvent("possible_words_show", bundle)

        showMenu(false, true)
    }
}
