/*
 * Runs one word-mix game screen: it builds a 2D or 3D board view around a shared LetterPool, then
 * either restores a saved game or starts a fresh one, and a one-second ticker counts the time
 * down. Touch, shake, hint and swap events arrive through the listener interfaces, change the
 * letters in the pool, and then call updatePoints and updateFinishButton to refresh the score and
 * the finish button. The fields letters, board.letterPool, view, inSelectionMode, swapsLeft,
 * hasWon and timeout are the shared game state, and several methods read and write each of them.
 * When a game is finished it adds a high score and opens the results screen; demo games are
 * offered an upgrade at that point instead. The order in onCreate matters: is3D and board must be
 * set before setupViews, and the views must exist before any saved state is read back into them.
 */
package de.fenverio.wordmix.game

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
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
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import de.fenverio.wordmix.R
import de.fenverio.wordmix.billing.BuyUpgradeFragment
import de.fenverio.wordmix.billing.PremiumManager
import de.fenverio.wordmix.dictionary.Dictionary
import de.fenverio.wordmix.dictionary.UndefinedDictionary
import de.fenverio.wordmix.game.info.SuggestionInfoFragment
import de.fenverio.wordmix.game.info.SwapInfoFragment
import de.fenverio.wordmix.game.info.WordInfoFragment
import de.fenverio.wordmix.game.joker.JokerFragment
import de.fenverio.wordmix.game.view.EffectType
import de.fenverio.wordmix.game.view.WordMixView
import de.fenverio.wordmix.game.view.WordMixViewListener
import de.fenverio.wordmix.game.view2d.WordMix2DView
import de.fenverio.wordmix.game.view3d.WordMix3DView
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.model.Board
import de.fenverio.wordmix.model.Direction
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Link
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.preferences.SettingsActivity
import de.fenverio.wordmix.results.ResultsTabActivity
import de.fenverio.wordmix.results.ResultsViewModel
import de.fenverio.wordmix.solver.activity.PossibleWordsActivity
import de.fenverio.wordmix.theme.Sound
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.ticker
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Receives callbacks from the board view, the shake detector, the joker dialog and the suggester
 * dialog, so all of those components report directly into this activity and change its state.
 */
class GameActivity : AppCompatActivity(), WordMixViewListener, ShakeEventManager.OnShakeListener, JokerFragment.OnJokerSelectListener, SuggesterDialog.OnSuggesterFinishedListener {
    /**
     * Created on first use, so no analytics instance exists until the first event is logged.
     */
    private val analytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(this) }

    /**
     * Theme, sound, speech and dictionary state come from this view model through LiveData, and it
     * also opens dictionaries, plays sounds and stores high scores.
     */
    private val viewModel: GameActivityViewModel by viewModels()
    /**
     * Assigned in onCreate before setupViews, because each view's setup call receives the board.
     */
    private lateinit var board: Board
    /**
     * Becomes a WordMix3DView or a WordMix2DView in setupViews, depending on is3D; every later
     * call goes through the WordMixView interface.
     */
    lateinit var view: WordMixView
    /**
     * Replaced by onNewGame and readStateFromBundle; whenever it is replaced, board.letterPool has
     * to be set to the new pool as well.
     */
    var letters: LetterPool
    /**
     * Seconds left in the game; timerTick only counts down while this is above 0, so 0 means the
     * game is untimed or the time has run out.
     */
    private var timeout = 0
    /**
     * The running ticker coroutine; onStart replaces it and onStop cancels it.
     */
    private var tickerJob: Job? = null

    /**
     * stores the total time in seconds that has elapsed in this game
     */
    private var elapsedTime = 0

    /**
     * game mechanics and settings
     */
    private lateinit var gameConfig: GameConfiguration
    /**
     * Set only by finishGame, where it also blocks a second run of finishGame; reset by onNewGame.
     */
    var hasWon = false
    /**
     * True while the player is picking letters to swap; the swap buttons, the menu labels and the
     * view's selection display all follow it.
     */
    private var inSelectionMode = false
    /**
     * Read from the "demo" intent extra; demo games always use 3D, get three swaps and are never
     * saved to state.bin.
     */
    var isDemo = false
        private set
    /**
     * Read once in onCreate, so a premium change during the activity's life is not seen here,
     * although showMenu and showSuggestionClick check PremiumManager on their own as well.
     */
    private var isPremium = false
    /**
     * Three meanings: -1 means swaps are off and hides the swap container, 0 means all swaps are
     * used and disables the button, and a positive value is the number left.
     */
    private var swapsLeft = 0
    /**
     * Pulse for the time label, played by timerTick in the last seconds.
     */
    private var timeScaleAnimation: Animation? = null
    /**
     * Built in setupViews and started only when updateFinishButton is called with fromService
     * true.
     */
    private var finishButtonAnimation: AnimationSet? = null

    /**
     * Derived from the dictionary on every read, so it changes whenever dictionary is replaced.
     */
    val language: Language
        get() = dictionary.language

    private val languageOptions: LanguageOptions
        get() = language.options

	/*****************
	 * 3D Code       *
	 * *************** */
    private var is3D = false

    /*****************
	 * Text-to-speech *
	 ***************** */
    private lateinit var tts: TextToSpeech
    /**
     * Holds the status that the TextToSpeech init callback delivers.
     */
    private var ttsStatus = 0

    /**
     * Placeholder with an UNDEFINED language until onNewGame, readStateFromBundle or the
     * dictionary LiveData supplies the real dictionary.
     */
    var dictionary: Dictionary = UndefinedDictionary(Language.from(LanguageType.UNDEFINED))

    /** used to lookup words  */
    private var lookupExecutor: ExecutorService? = null
    /**
     * Assigned in setupViews; every later use unwraps it with !!, so none of those methods may run
     * before setupViews.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>? = null

    /**
     * Loaded from the "autofinish" preference in onStart.
     */
    var autoFinish = false
    /**
     * Loaded in onStart; any value other than None registers the accelerometer listener.
     */
    private var shakeAction: ShakeActionType = ShakeActionType.None
    private var showAnimations = false
    /**
     * Registered with the sensor service in onStart and unregistered in onStop, and only when
     * shakeAction is not None.
     */
    private val shakeEventManager = ShakeEventManager(this)
    /**
     * Tracks whether the floating menu is open, so the menu button and the back key can toggle or
     * close it.
     */
    private var menuShown = false

    /*****************
	 * Life cycle    *
	 * *************** */
    companion object {
        /**
         * Log tag shared by every log call in this class.
         */
        private val tag = GameActivity::class.java.simpleName
    }

    /**
     * Gives letters an empty pool backed by the placeholder dictionary, so the property holds a
     * value before onCreate runs.
     */
    init {
        letters = LetterPool(0, dictionary)
    }

    /**
     * Moves and links the letters of the given suggested word on the board.
     *
     * @param word  The suggested [Word]
     * @param group The optional [LetterGroup] containing the word
     */
    fun applySuggestion(word: Word, group: LetterGroup?) {
        // Two passes place the word's letters: the first builds a chain backwards from the first
        // letter that lies in the target group, the second links every letter to the one before it
        // in reading order.
        Log.i(tag, "Applying suggestion: $word")
        analytics.logEvent("hint_apply", null)

        // The suggested word carries its own Letter objects; only their ids are used, to find the
        // matching letters in the live pool.
        val first = when (word.direction) {
            Direction.HORIZONTAL -> word.letter.leftMost
            Direction.VERTICAL -> word.letter.topMost
        }
        // Kept so the finished word can be read back from the live pool after linking.
        val firstLetter = letters[first.id]

        // link the free letters in front of the target group to the start of the group
        var current: Letter? = first
        // Walks from the start of the word to its first letter inside the group; when group is
        // null, the walk reaches the end without linking anything and only the second pass runs.
        while (current != null) {
            if (group == null || !group.isInGroup(current)) {
                current = word.getNextLetter(current)
                continue
            }
            // Example with four letters where the group holds letters 3 and 4: the anchor starts
            // at letter 3, letter 2 is moved next to it and linked, then letter 1 is moved next to
            // letter 2.
            var anchor = letters[current.id]
            var previous = word.getPreviousLetter(current)
            val anchorLink = if (word.direction == Direction.HORIZONTAL) Link.RIGHT else Link.BOTTOM
            while (previous != null) {
                val l = letters[previous.id]
                // Letters that are already linked are not moved, but they still become the next
                // anchor.
                if (!l.isLinked) {
                    l.moveRelativeTo(anchor, anchorLink)
                    l.doLink(anchor)
                }
                anchor = letters[previous.id]
                previous = word.getPreviousLetter(previous)
            }
            // Only the first letter in the group needs a chain built in front of it, so the search
            // stops here.
            break
        }

        // chain every letter of the word to its predecessor
        current = when (word.direction) {
            Direction.HORIZONTAL -> word.letter.leftMost
            Direction.VERTICAL -> word.letter.topMost
        }
        val link = if (word.direction == Direction.HORIZONTAL) Link.LEFT else Link.TOP
        var previous: Letter? = null
        while (current != null) {
            val l = letters[current.id]
            if (previous != null) {
                val p = letters[previous.id]
                l.moveRelativeTo(p, link)
                l.doLink(p)
            }
            previous = current
            current = word.getNextLetter(current)
        }

        // The word is read back through firstLetter so that onNewWord receives the word as it now
        // stands on the board.
        val words = listOf(firstLetter.getWord(word.direction))
        updateFinishButton()
        onNewWord(words, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(tag, "onCreate")

        // The callback only stores the init status; speech itself is done by the view model.
        tts = TextToSpeech(this) { status ->
            ttsStatus = status
            Log.d(tag, "TTS initialised with status $status")
        }

        // Starts fullscreen with the navigation bar kept; setupViewInsets can switch fullscreen
        // off again later.
        setNavigationBarVisibility(fullscreen = true, showNavigation = true)

        // Single-threaded, so lookups run one after another; onDestroy shuts it down.
        lookupExecutor = Executors.newSingleThreadExecutor()

        val prefs = PreferenceManager.getDefaultSharedPreferences(baseContext)

        isDemo = intent.getBooleanExtra("demo", false)
        isPremium = PremiumManager.premiumFeaturesEnabled()

        // Demo games and the "opengl" intent extra always force 3D; the stored preference counts
        // only for premium users. onResume repeats this same test to detect a switch.
        is3D = (prefs.getBoolean("opengl", false) && isPremium)
                || intent.getBooleanExtra("opengl", false)
                || isDemo

        // The board is built with different arguments for each mode, and this has to happen before
        // setupViews.
        board = if (is3D) {
            Board(1.5f, 40f)
        } else {
            Board(.8f, 26f)
        }

        // Gives defaults for a fresh game; readStateFromBundle overwrites it with the saved
        // configuration.
        gameConfig = GameConfiguration.fromPreferences(this, isDemo)

        // The layout has to be set first, because setupViews looks up its views by id.
        setContentView(R.layout.game_layout)
        setupViews()

        val viewFrame = findViewById<FrameLayout>(R.id.viewFrame)
        viewFrame.keepScreenOn = true

        // Makes the hardware volume keys control the music stream while this screen is shown.
        volumeControlStream = AudioManager.STREAM_MUSIC

        // On a first start there may still be state handed over through the intent: onResume packs
        // the state into the "gamestate" extra when the game switches between 2D and 3D.
        if (savedInstanceState == null) {
            val bundle = intent.getBundleExtra("gamestate");
            if (bundle != null) {
                // we are restarting the GameActivity from the preferences screen
                // in order to reinitialise each view correctly for e.g. OpenGL
                if (!readStateFromBundle(bundle)) {
                    // Saved state that cannot be read is reported, and a new game starts instead.
                    Toast.makeText(this, R.string.could_not_restore_game, Toast.LENGTH_LONG).show()
                    onNewGame()
                }
            } else
                onNewGame()
        } else {
            // After a configuration change the saved instance state is restored, and a new game
            // starts if that fails.
            if (!readStateFromBundle(savedInstanceState))
                onNewGame()
        }

        // Runs after the game state is known, so the view, the swap buttons and the closed menu
        // match what was restored or newly created.
        view.setSelectionMode(inSelectionMode, null)
        updateSwapButtons()
        showMenu(false, false)

        // Each observer runs while the activity is at least started, so theme, sound, speech and
        // dictionary changes arrive whenever the view model publishes them.
        viewModel.themeAsLiveData.observe(this, {
            view.applyTheme(it)
        })

        viewModel.soundOnAsLiveData.observe(this, {
            updateSoundButton(it)
        })

        viewModel.speechOnAsLiveData.observe(this, {
            // A dimmed icon (alpha 0.4) shows that speech is off; it stays clickable.
            findViewById<ImageButton>(R.id.speechButton).alpha = if (it) 1.0f else 0.4f
        })

        viewModel.speechAvailableAsLiveData.observe(this, {
            // Shown only when speech is available and the user is in a demo game or has premium.
            findViewById<LinearLayout>(R.id.speechContainer).visibility = if (it && (isDemo || PremiumManager.premiumFeaturesEnabled())) View.VISIBLE else View.GONE
        })

        // A newly loaded dictionary replaces the current one, is handed to the pool, and the view
        // is given the letters again so it picks up the change.
        viewModel.dictionaryAsLiveData.observe(this, {
            dictionary = it
            letters.setDictionary(it)
            view.setLetters(letters, false)
        })

        viewModel.dictionaryStatusAsLiveData.observe(this, {
            when(it) {
                // While the dictionary still has to be fetched or copied, its progress fragment
                // fills the bottom sheet, fully expanded and not hideable. The isHideable checks
                // in onBackgroundClick, onLetterSnap and onBackPressed therefore leave it open.
                DictionaryStatus.NEEDS_FETCHING, DictionaryStatus.FETCHING, DictionaryStatus.COPYING -> {
                    val copyDictionaryFragment = OpenDictionaryFragment()
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.bottomFragment, copyDictionaryFragment)
                        .commit()

                    // A hidden sheet is also GONE from setupViews, so it has to be made visible
                    // before it can expand.
                    if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN)
                        findViewById<MaterialCardView>(R.id.bottomSheet).visibility = View.VISIBLE

                    bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                    bottomSheetBehavior!!.isSkipCollapsed = true
                    bottomSheetBehavior!!.isHideable = false
                }
                else -> {
                }
            }
            Log.d(tag, "Dictionary status: ${it.name}")
            // The time and points are refreshed on every status change, since scoring depends on
            // the dictionary.
            updateTimeView()
            updatePoints()
        })
    }

    /**
     * Activates the given word as from the Suggestion suggestion result.
     *
     * @param word  The [Word] to activate
     * @param group The optional [LetterGroup] containing the word
     */
    fun startSuggestionEffect(word: Word, group: LetterGroup?) {
        /* letters of the suggested word that are not part of the target group
         * are unlinked, and every letter is turned to the face of the suggestion
         */
        for (letter in word.letters) {
            // Each word letter is matched to the live pool letter with the same id.
            val l = letters[letter.id]

            val isInGroup = group != null && group.isInGroup(letter)
            // Letters outside the target group are unlinked so that applySuggestion can move them
            // into place later.
            if (!isInGroup)
                l.unlinkAll()

            // The face from the suggestion is copied onto the live letter, which matters for
            // letters that can show more than one face.
            l.currentFace = letter.currentFace
        }

        view.startWordEffect(EffectType.HINT, word)

        // Runs after the faces change, because a different face can change the words on the board.
        updatePoints()

        // Middle letter of the word: for 5 letters the index is 5 / 2 = 2, for 4 letters it is
        // also 2.
        val centerLetter = word.letters[word.letters.size / 2]
        // The negated position of that letter, shifted by a fixed 27.5, becomes the viewport
        // centre in the animated setViewport call.
        val x = -(centerLetter.x + 27.5f)
        val y = -(centerLetter.y + 27.5f)

        view.setViewport(x, y, view.scale, true)

        viewModel.speak(word)
    }

    private fun setupViews() {
        // The view gets baseContext and this activity as its listener, so its touch callbacks come
        // back into the WordMixViewListener methods below.
        view = if (is3D) {
            WordMix3DView(baseContext).apply { setup(this@GameActivity, board) }
        } else {
            WordMix2DView(baseContext).apply { setup(this@GameActivity, board) }
        }
        findViewById<FrameLayout>(R.id.viewFrame).addView(view as View)

        // setup the bottom sheet, event though it's invisible for now
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<MaterialCardView>(R.id.bottomSheet))
        // SAVE_ALL keeps all the sheet's behaviour settings across instance state saves.
        bottomSheetBehavior!!.saveFlags = BottomSheetBehavior.SAVE_ALL
        // Adds the bottom system inset to the sheet's content padding and raises the peek height
        // by the same amount; for example, a 48 px inset with a 56 px action bar gives a 104 px
        // peek height.
        findViewById<MaterialCardView>(R.id.bottomSheet).setOnApplyWindowInsetsListener { v, insets ->
            findViewById<MaterialCardView>(R.id.bottomSheet).setContentPadding(findViewById<MaterialCardView>(R.id.bottomSheet).contentPaddingLeft,
                    findViewById<MaterialCardView>(R.id.bottomSheet).contentPaddingTop,
                    findViewById<MaterialCardView>(R.id.bottomSheet).contentPaddingRight,
                    insets.systemWindowInsetBottom)
            val a = v.context.theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
            val actionBarSize = a.getDimension(0, 0f).toInt()
            // The typed array is recycled once the action bar size has been read.
            a.recycle()
            bottomSheetBehavior!!.peekHeight = insets.systemWindowInsetBottom + actionBarSize
            insets
        }
        // The sheet starts hidden and GONE; the methods that show it set it back to VISIBLE first.
        bottomSheetBehavior!!.isHideable = true
        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
        findViewById<MaterialCardView>(R.id.bottomSheet).visibility = View.GONE

        // shareInterpolator is false, so each child keeps its own interpolator. The alpha child
        // pulses between 1.0 and 0.4 forever, every 350 ms, while the scale child mirrors the
        // button horizontally once and back.
        finishButtonAnimation = AnimationSet(false)
        run {
            val a: Animation = AlphaAnimation(1.0f, 0.4f)
            a.repeatCount = Animation.INFINITE
            a.duration = 350
            a.repeatMode = Animation.REVERSE
            finishButtonAnimation!!.addAnimation(a)

            val b = ScaleAnimation(1f, -1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            b.duration = 300
            b.repeatCount = 1
            b.repeatMode = Animation.REVERSE
            b.interpolator = AccelerateDecelerateInterpolator()
            finishButtonAnimation!!.addAnimation(b)
        }

        // Starts the label 1.5 times larger and settles it to normal size over 275 ms,
        // overshooting slightly.
        val a = ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f)
        a.interpolator = OvershootInterpolator()
        a.duration = 275
        timeScaleAnimation = a

        // Listeners and insets are wired last, once every view and animation they use exists.
        setupEventListener()
        setupViewInsets()
    }

    private fun showMenu(show: Boolean, animate: Boolean) {
        if (animate)
            // A delayed transition animates every visibility change made below.
            TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.menuOverlayContainer))

        findViewById<ImageButton>(R.id.preferencesButton).visibility = if (show) View.VISIBLE else View.GONE
        showFloatingMenuLabel(findViewById(R.id.preferencesButton), Gravity.LEFT, show, getString(R.string.preferences), false)

        findViewById<ImageButton>(R.id.possibleWordsButton).visibility = if (show) View.VISIBLE else View.GONE
        showFloatingMenuLabel(findViewById(R.id.possibleWordsButton), Gravity.LEFT, show, getString(R.string.show_possible_words), false)

        // Without premium or demo, the hint and swap entries appear together with the menu, dimmed
        // to 0.4, and their labels are marked paid. Clicking them leads to the upgrade sheet
        // instead of the feature.
        if (!PremiumManager.premiumFeaturesEnabled() && !isDemo) {
            findViewById<ImageButton>(R.id.hintButton).visibility = if (show) View.VISIBLE else View.GONE
            findViewById<ImageButton>(R.id.swapMenuButton).visibility = if (show) View.VISIBLE else View.GONE

            findViewById<ImageButton>(R.id.hintButton).alpha = 0.4f
            findViewById<ImageButton>(R.id.swapMenuButton).alpha = 0.4f

            showFloatingMenuLabel(findViewById(R.id.swapMenuButton), Gravity.LEFT, show, getString(R.string.reroll), true)
        } else {
            // With premium or demo, the hint button is always visible and the separate swap entry
            // is hidden, because the swap container takes its place. The swap label shows while
            // swaps are left and either the menu is open or selection mode is on.
            findViewById<ImageButton>(R.id.hintButton).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.swapMenuButton).visibility = View.GONE

            val visible = swapsLeft > 0 && (show || inSelectionMode)
            showFloatingMenuLabel(findViewById(R.id.swapButtonContainer), Gravity.BOTTOM, visible, getString(R.string.reroll), true)
        }

        val isLinked = letters.any { it.isLinked }
        // The new-game entry is hidden when nothing is linked or the game is won, because the
        // finish button then already acts as shuffle.
        if (!isLinked || hasWon) {
            findViewById<ImageButton>(R.id.newGameButton).visibility = View.GONE
        } else {
            findViewById<ImageButton>(R.id.newGameButton).visibility = if (show) View.VISIBLE else View.GONE
            showFloatingMenuLabel(findViewById(R.id.newGameButton), Gravity.LEFT, show, getString(R.string.mischen), false)
        }

        showFloatingMenuLabel(findViewById(R.id.hintButton), Gravity.LEFT, show, getString(R.string.show_hint), true)
        // The finish label reads "finish game" only for a running game with at least one link;
        // otherwise it shows the mischen string.
        showFloatingMenuLabel(findViewById(R.id.finishButton), Gravity.LEFT, show, getString(if (!hasWon && isLinked) R.string.finish_game else R.string.mischen), false)

        menuShown = show
    }

    private fun updateSwapButtons() {
        if (inSelectionMode) {
            findViewById<ImageButton>(R.id.swapButton).setImageResource(R.drawable.check_error)

            findViewById<TextView>(R.id.swapCount).visibility = View.INVISIBLE

            // Counts the checked letters, so the confirm icon is grey while nothing is checked.
            var count = 0
            for (l in letters) {
                if (l.isChecked)
                    count++
            }

            findViewById<ImageButton>(R.id.swapConfirmButton).visibility = View.VISIBLE

            if (count > 0)
                findViewById<ImageButton>(R.id.swapConfirmButton).setImageResource(R.drawable.check_ok)
            else
                findViewById<ImageButton>(R.id.swapConfirmButton).setImageResource(R.drawable.check_ok_gray)

            val animation = supportFragmentManager.findFragmentByTag("swap_info") as SwapInfoFragment?

        } else {
            // Outside selection mode, the remaining count is shown and the confirm button is
            // removed.
            findViewById<TextView>(R.id.swapCount).visibility = if (swapsLeft > 0) View.VISIBLE else View.INVISIBLE
            findViewById<TextView>(R.id.swapCount).text = swapsLeft.toString()
            findViewById<ImageButton>(R.id.swapConfirmButton).visibility = View.GONE
            findViewById<ImageButton>(R.id.swapButton).setImageResource(R.drawable.ic_swap)
        }

        // With swapsLeft at 0, the container stays visible but the button is disabled and the
        // count is invisible; -1 or a non-premium, non-demo user hides the whole container.
        findViewById<ImageButton>(R.id.swapButton).isEnabled = swapsLeft > 0
        findViewById<FrameLayout>(R.id.swapButtonContainer).visibility = if (swapsLeft < 0 || !(isDemo || isPremium)) View.GONE else View.VISIBLE

        // The floating reroll label is tied to selection mode alone here; showMenu may show it
        // again while the menu is open.
        showFloatingMenuLabel(findViewById(R.id.swapButtonContainer), Gravity.BOTTOM, inSelectionMode, getString(R.string.reroll), false)
    }

    private fun updateTimeView() {
        // Formats seconds as m:ss, for example 125 becomes "2:05"; Locale.ROOT keeps the digits
        // ASCII whatever the device locale.
        findViewById<TextView>(R.id.timeLabel).text = String.format(Locale.ROOT, "%d:%02d", timeout / 60, timeout % 60)
        // The low-time colour applies at 10 seconds or less, including 0.
        findViewById<TextView>(R.id.timeLabel).setTextColor(resources.getColor(if (timeout <= 10) R.color.time_color_low else R.color.time_color_normal))
        // The label is hidden when the configuration has a negative default timeout.
        findViewById<TextView>(R.id.timeLabel).visibility = if (gameConfig.defaultTimeout < 0 || timeout < 0) View.GONE else View.VISIBLE
    }

    private fun findTopPaddingForView(insets: WindowInsets, `in`: Int): Int {
        // Starts from the system top inset; on API 28 and later with a display cutout, it uses
        // instead the bottom edge of the first cutout rectangle that touches the top of the
        // screen, or 0 if none does.
        var paddingTop: Int = insets.systemWindowInsetTop
        if (Build.VERSION.SDK_INT >= 28) {
            val cutout = insets.displayCutout
            if (cutout != null) {
                paddingTop = 0
                for (rect in cutout.boundingRects) {
                    if (rect.top == 0) {
                        // Example: a cutout rectangle spanning 0 to 80 px from the top gives a top
                        // padding of 80.
                        paddingTop = rect.bottom
                        break
                    }
                }
            }
        }
        return paddingTop
    }

    private fun setupViewInsets() {
        // When a top cutout or inset needs padding, fullscreen is switched off while navigation
        // stays shown, so the overlay sits below it.
        findViewById<ConstraintLayout>(R.id.menuOverlayContainer).setOnApplyWindowInsetsListener { v, insets ->
            if (findTopPaddingForView(insets, 1) != 0)
                setNavigationBarVisibility(false, true)

            // The overlay is padded by the left and right system insets plus the computed top
            // padding; the bottom padding stays 0 because the bottom sheet handles that edge.
            v.setPadding(insets.systemWindowInsetLeft, findTopPaddingForView(insets, 5), insets.systemWindowInsetRight, 0)
            insets
        }

        // The time display gets only the computed top padding.
        findViewById<FrameLayout>(R.id.timeContainer).setOnApplyWindowInsetsListener { v, insets ->
            v.setPadding(0, findTopPaddingForView(insets, 1), 0, 0)
            insets
        }
    }

    private fun setupEventListener() {
        findViewById<ImageButton>(R.id.finishButton).setOnClickListener { onFinishButtonClick() }

        findViewById<ImageButton>(R.id.newGameButton).setOnClickListener { onNewGame() }

        findViewById<ImageButton>(R.id.preferencesButton).setOnClickListener { showPreferences() }

        // The menu's swap entry and the swap button both call onSwapButtonClick, which shows the
        // upgrade sheet to non-premium users.
        findViewById<ImageButton>(R.id.swapMenuButton).setOnClickListener { onSwapButtonClick() }
        findViewById<LinearLayout>(R.id.timeButtonContainer).setOnClickListener { onTimeButtonClick() }
        findViewById<ImageButton>(R.id.soundsButton).setOnClickListener { viewModel.toggleSound() }
        findViewById<ImageButton>(R.id.speechButton).setOnClickListener { viewModel.toggleSpeech() }
        findViewById<ImageButton>(R.id.hintButton).setOnClickListener { showSuggestionClick() }
        findViewById<ImageButton>(R.id.possibleWordsButton).setOnClickListener { startPossibleWordsActivity() }

        findViewById<ImageButton>(R.id.swapButton).setOnClickListener { onSwapButtonClick() }
        findViewById<ImageButton>(R.id.swapConfirmButton).setOnClickListener { onSwapConfirmClick() }
        // A click on the container confirms while selecting and otherwise enters selection mode;
        // it does nothing once no swaps are left.
        findViewById<FrameLayout>(R.id.swapButtonContainer).setOnClickListener {
            if (swapsLeft <= 0)
                return@setOnClickListener

            if (inSelectionMode)
                onSwapConfirmClick()
            else
                onSwapButtonClick()
        }
        findViewById<ImageButton>(R.id.menuButton).setOnClickListener { onMenuButtonClick() }
    }

    override fun onDestroy() {
        Log.d(tag, "onDestroy")

        // Frees the speech engine created in onCreate.
        tts.shutdown()

        // shutdownNow interrupts any lookup still running; the field is cleared afterwards.
        lookupExecutor?.shutdownNow()
        lookupExecutor = null

        val viewFrame = findViewById<FrameLayout>(R.id.viewFrame)
        // Detaches the board view from its frame before the activity goes away.
        viewFrame?.removeAllViews()

        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        writeStateToBundle(outState)
    }

    /**
     * The keys here have to match those in readStateFromBundle. The same bundle also serves the
     * 2D/3D restart in onResume and the state.bin file in saveGameState.
     */
    private fun writeStateToBundle(outState: Bundle) {
        Log.d(tag, "onSaveInstanceState")
        outState.putBundle("gameConfig", gameConfig.toBundle())
        outState.putInt("width", view.lastWidth)
        outState.putInt("height", view.lastHeight)
        outState.putFloat("cx", view.cx)
        outState.putFloat("cy", view.cy)
        outState.putParcelable("letters", letters)
        outState.putFloat("scale", view.scale)
        outState.putInt("timeLeft", timeout)
        // elapsedTime is stored under "starttime" and swapsLeft under "rerollsLeft".
        outState.putInt("starttime", elapsedTime)
        outState.putBoolean("hasWon", hasWon)
        outState.putBoolean("inSelectionMode", inSelectionMode)
        outState.putInt("rerollsLeft", swapsLeft)
    }

    private fun readStateFromBundle(savedInstanceState: Bundle): Boolean {
        // restore the state
        try {
            // Returns false when the configuration or the letters are missing, and also on any
            // exception. Fields assigned before such a failure keep their new values, and the
            // callers then call onNewGame, which resets them.
            val bundle = savedInstanceState.getBundle("gameConfig") ?: return false
            gameConfig = GameConfiguration.fromBundle(bundle) ?: return false

            letters = savedInstanceState.getParcelable<LetterPool>("letters") ?: return false
            timeout = savedInstanceState.getInt("timeLeft")
            elapsedTime = savedInstanceState.getInt("starttime")
            inSelectionMode = savedInstanceState.getBoolean("inSelectionMode", false)
            // A missing swap count reads as -1, which means swaps are off.
            swapsLeft = savedInstanceState.getInt("rerollsLeft", -1)
            hasWon = savedInstanceState.getBoolean("hasWon")

            // The board has to work on the restored pool, not on the one it held before.
            board.letterPool = letters

            view.lastWidth = savedInstanceState.getInt("width")
            view.lastHeight = savedInstanceState.getInt("height")
            // Restores the position and zoom without animation; the size is restored first so the
            // viewport matches the old layout.
            view.setViewport(savedInstanceState.getFloat("cx"), savedInstanceState.getFloat("cy"), savedInstanceState.getFloat("scale"), false)
            // Reopens the dictionary for the restored language and dictionary setting.
            dictionary = viewModel.openDictionary(gameConfig.language, gameConfig.useDictionary)

        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return true
    }

    override fun onStop() {
        Log.d(tag, "onStop")

        // The listener was only registered when a shake action was set, so it is only removed
        // under the same condition.
        if (shakeAction !== ShakeActionType.None) {
            val sensorService = getSystemService(SENSOR_SERVICE) as SensorManager
            sensorService.unregisterListener(shakeEventManager)
        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(baseContext)
        // The current zoom is kept so that onStart can restore it next time.
        prefs.edit().putFloat("zoomlevel", view.scale).apply()

        // Stops the countdown while the screen is not visible.
        tickerJob?.cancel()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        Log.d(tag, "onResume")

        view.onResume()

        // check if preferences have changed by launching SettingsActivity
        val prefs = PreferenceManager.getDefaultSharedPreferences(baseContext)
        // The same test as in onCreate; a changed "opengl" preference means SettingsActivity
        // switched the mode.
        val threeD = (prefs.getBoolean("opengl", false) && isPremium)
                || (intent.getBooleanExtra("opengl", false))
                || (intent.getBooleanExtra("demo", false))

        if (threeD != is3D) {
            // the GameActivity changed between 2D and 3D
            // restart the activity in order to reinit the view
            val intent = Intent(this, GameActivity::class.java)
            val b = Bundle()
            writeStateToBundle(b)
            intent.putExtra("gamestate", b)
            startActivity(intent)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d(tag, "onPause")

        // Only a game that is running and not a demo is written to state.bin; otherwise the file
        // is deleted, so a won game or a demo is never resumed.
        if (!hasWon && !isDemo)
            saveGameState("state.bin")
        else
            deleteFile("state.bin")

        view.onPause()
    }

    /** called when the activity is starting up or from resume  */
    override fun onStart() {
        Log.d(tag, "onStart")

        /* read values from preferences */
        val prefs = PreferenceManager.getDefaultSharedPreferences(baseContext)
        // Loads the theme without forcing it; onNewGame passes true instead.
        viewModel.loadTheme(false)

        showAnimations = prefs.getBoolean("distinctAnimations", false)
        autoFinish = prefs.getBoolean("autofinish", false)
        // The stored preference string is an index into ShakeActionType.values(); for example, "0"
        // selects the first entry.
        shakeAction = ShakeActionType.values()[(prefs.getString("shake", "0") ?: "0").toInt()]

        /* acquire shake sensor */
        if (shakeAction !== ShakeActionType.None) {
            val sensorService = (getSystemService(SENSOR_SERVICE) as SensorManager)
            val accelerometer = sensorService.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            // SENSOR_DELAY_GAME gives a sampling rate suitable for shake detection.
            sensorService.registerListener(shakeEventManager, accelerometer, SensorManager.SENSOR_DELAY_GAME)
        }

        // restore the save zoom level
        val typedValue = TypedValue()
        // The default zoom from resources is used only when no zoom level has been saved.
        resources.getValue(R.dimen.defaultZoom, typedValue, true)
        val zoom = typedValue.float
        view.setViewport(view.cx, view.cy, prefs.getFloat("zoomlevel", zoom), false)

        /* patch the gameview and the current letterpool to the new theme */
        view.setLetters(letters, false)

        updateTimeView()

        updatePointsView()

        updateFinishButton()

        // Clears the dictionary cache before the points are recomputed, so words marked in
        // settings take effect.
        dictionary.clearCache()
        updatePoints()

        // The old ticker is cancelled first so that only one runs, even if onStart comes twice
        // without onStop.
        tickerJob?.cancel()

        tickerJob = lifecycleScope.launch {
            // ticker(1000, 0) emits every second with no initial delay; lifecycleScope runs
            // timerTick on the main thread, so it can update views.
            ticker(1000, 0).consumeEach { timerTick() }
        }

        view.requestRender()
        super.onStart()
    }

    private fun timerTick() {
        // Elapsed time keeps counting after a win, but the countdown below stops.
        elapsedTime++

        if (hasWon)
            return

        // Only a positive timeout counts down. For example, going from 6 to 5 plays the pulse and
        // the tick; going from 1 to 0 shows the timeout toast, calls finishGame and still plays
        // the tick.
        if (timeout > 0) {
            timeout--
            if (timeout == 0) {
                Toast.makeText(this, getString(R.string.timeout), Toast.LENGTH_SHORT).show()
                finishGame()
            } else if (timeout <= 5) {
                findViewById<TextView>(R.id.timeLabel).startAnimation(timeScaleAnimation)
            }

            if (timeout <= 5)
                playSound(Sound.TICK, 1.0f)

            updateTimeView()
        }
    }

    fun playSound(resId: Sound, volume: Float) {
        // Sound playback and its on/off state are handled by the view model.
        viewModel.playSound(resId, volume)
    }

    /** Sets the immersive system UI flags and toggles fullscreen mode  */
    private fun setNavigationBarVisibility(fullscreen: Boolean, showNavigation: Boolean) {
        // Immersive sticky mode with a stable layout; the navigation bar is hidden only when
        // showNavigation is false.
        var flags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        if (!showNavigation)
            flags = flags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        window.decorView.systemUiVisibility = flags
        // The fullscreen window flag hides the status bar, and clearing it brings the status bar
        // back.
        if (fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /* let's do a hacky save and restore of the base game state */
    private fun saveGameState(filename: String) {
        // Serialises the same bundle as writeStateToBundle into a Parcel and writes its raw bytes
        // to a private file.
        val parcel = Parcel.obtain()

        try {
            openFileOutput(filename, Context.MODE_PRIVATE).use { fos ->
                val bundle = Bundle()
                writeStateToBundle(bundle)
                parcel.writeBundle(bundle)

                val b = parcel.marshall()
                fos.write(b)
                fos.flush()
            }
        } catch (e: Exception) {
            // Write errors are only printed, so a failed save does not interrupt onPause.
            e.printStackTrace()
        } finally {
            // The parcel is recycled in every case, including after an exception.
            parcel.recycle()
        }
    }

    /*****************
	 * Rest of code  *
	 ***************** */
    fun updateFinishButton(buttonState: FinishButtonState, fromService: Boolean) {
        // FINISH shows the fast-forward icon and blinks only when fromService is true; SHUFFLE and
        // HIDE both show the refresh icon and stop the animation, and neither hides the button
        // here.
        when (buttonState) {
            FinishButtonState.FINISH -> {
                findViewById<ImageButton>(R.id.finishButton).let {
                    it.clearAnimation()
                    it.setImageResource(R.drawable.ic_fast_forward)
                    if (fromService)
                        it.startAnimation(finishButtonAnimation)
                }
            }
            FinishButtonState.SHUFFLE, FinishButtonState.HIDE -> {
                findViewById<ImageButton>(R.id.finishButton).let {
                    it.setImageResource(R.drawable.ic_refresh)
                    it.clearAnimation()
                }
            }
        }
    }

    fun updateFinishButton() {
        // Picks the state from the game: won gives SHUFFLE, no links gives HIDE, and anything else
        // gives FINISH.
        when {
            hasWon -> updateFinishButton(FinishButtonState.SHUFFLE, false)
            !letters.any { it.isLinked } -> updateFinishButton(FinishButtonState.HIDE, false)
            else -> updateFinishButton(FinishButtonState.FINISH, false)
        }
    }

    private fun showPreferences() {
        val preferences = Intent(this, SettingsActivity::class.java)
        startActivity(preferences)
        // Coming back from settings passes through onResume, which may restart the activity in the
        // other render mode.
        showMenu(false, true)
    }

    /** is called when the user picked a face for a letter */
    override fun onLetterFaceSelected(letter: Int, face: String) {
        val l = letters[letter]
        // Choosing the face a letter already shows does nothing.
        if (l.currentFace == face)
            return

        l.currentFace = face
        // Words through the changed letter are reported with fromService true, then all points are
        // recomputed.
        val words = l.getAllWords(false)

        view.requestRender()
        if (words.isNotEmpty())
            onNewWord(words, true)

        updatePoints()
    }

    override fun onCreateDialog(id: Int): Dialog {
        // Dialog ids: 2 confirms an early finish, 3 explains a swap with nothing selected, and 4
        // picks a timeout.
        val dialog: Dialog = when (id) {
            2 -> MaterialAlertDialogBuilder(this)
                .setMessage(R.string.finish_game_early)
                .setPositiveButton(android.R.string.ok) { _: DialogInterface?, _: Int -> finishGame() }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
            3 -> MaterialAlertDialogBuilder(this)
                .setMessage(R.string.reroll_no_selection_text)
                .setPositiveButton(android.R.string.ok, null)
                .setTitle(R.string.reroll_no_selection_title)
                .create()
            4 -> {
                val labels = resources.getStringArray(R.array.timeouts_labels)
                val values = resources.getStringArray(R.array.timeouts_values)

                // find current index
                var index = -1
                val prefs = PreferenceManager.getDefaultSharedPreferences(this)
                val value = prefs.getString("timeout", null)
                for (i in values.indices)
                    if (values[i] == value)
                        index = i

                MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.prefs_timeout)
                    .setNegativeButton(android.R.string.cancel) { dlg: DialogInterface, i: Int ->
                        dlg.dismiss()
                    }
                    .setSingleChoiceItems(labels, index) { dlg: DialogInterface, which: Int ->
                        // update preference with given value
                        prefs.edit().putString("timeout", values[which]).apply()

                        dlg.dismiss()
                    }
                    .create()
            }
            else -> super.onCreateDialog(id)
        }

        return dialog
    }

    private fun showFloatingMenuLabel(view: View, gravity: Int, show: Boolean, text: String, paid: Boolean) {
        // The label is created once per view and stored in the view's tag; later calls only change
        // its text and visibility.
        var label: FloatingMenuLabel? = if (view.tag is FloatingMenuLabel) {
            view.tag as FloatingMenuLabel
        } else {
            null
        }

        if (label == null) {
            val rootView = findViewById<ConstraintLayout>(R.id.menuOverlayContainer)
            // The paid marker is fixed when the label is created, from the premium and demo state
            // at that moment.
            val isPaid = !isPremium && !isDemo && paid
            label = FloatingMenuLabel(this, rootView, view, gravity, isPaid)
            view.tag = label
        }

        label.setText(text)
        if (show)
            label.show()
        else
            label.hide()
    }

    private fun onMenuButtonClick() {
        // Toggles the menu with animation.
        showMenu(!menuShown, true)
    }

    /* the device has been shaken */
    override fun onShake() {
        // if our window does not have focus, do not respond to this event
        if (!hasWindowFocus())
            return

        // Dividing the view's pixel size by density gives dp; for example, 1080 px at density 2.75
        // is about 392.7 dp.
        val dp = resources.displayMetrics.density
        when (shakeAction) {

			/** distribute all letters over the board, leaving groups as is  */
            ShakeActionType.Rearrange -> {
                // Rearrange spreads every letter around the current centre; it does not mix the
                // letters and does not use a swap.
                val selection = letters.asList()
                onDistributeLetters(selection, view.cx, view.cy, (view.lastWidth / dp), view.lastHeight / dp)
                view.setLetters(letters, true)
                viewModel.vibrate(200)
                Toast.makeText(this, R.string.shake_toast_distributed, Toast.LENGTH_SHORT).show()
            }

			/** reset and shuffle all letters and start a new game  */
            ShakeActionType.NewGame -> {
                onNewGame()
                viewModel.vibrate(200)
                Toast.makeText(this, R.string.shake_toast_new_game_started, Toast.LENGTH_SHORT).show()
            }

			/** shuffle all free letters and keep grouped ones */
            ShakeActionType.ShuffleFree -> {
                // ShuffleFree acts only on free letters. If every letter is free it starts a new
                // game; if some are linked it uses one swap; with no swaps left nothing changes,
                // but the render and analytics below still run.
                val selection = ArrayList(letters.filter { !it.isLinked })

                if (selection.isNotEmpty()) {
                    if (selection.size == letters.size) {
                        onNewGame()
                        viewModel.vibrate(200)
                        Toast.makeText(this, R.string.shake_toast_new_game_started, Toast.LENGTH_SHORT).show()
                    } else if (swapsLeft > 0) {
                        --swapsLeft

                        // Only the selected letters are mixed, and any cached dictionary filter
                        // results are then invalid.
                        letters.mix(selection)
                        viewModel.invalidateDictionaryFilterResults()

                        onDistributeLetters(selection, view.cx, view.cy, (view.lastWidth / dp), view.lastHeight / dp)

                        view.setLetters(letters, true)
                        updatePoints()

                        inSelectionMode = false
                        view.setSelectionMode(inSelectionMode, selection)

                        updateSwapButtons()

                        viewModel.vibrate(200)
                        Toast.makeText(this, R.string.shake_toast_tiles_swapped, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            else -> Log.e("onShake", "unhandled: shakeAction = $shakeAction")
        }
        view.requestRender()

        // log analytics event
        analytics.logEvent("shake_event", null)
    }

    fun onSwapConfirmClick() {
        val dp = resources.displayMetrics.density
        // Checked letters are unlinked before the empty-selection test, so letters that are
        // swapped can leave their groups.
        val selection = ArrayList(letters.filter { it.isChecked })

        // first, unlink all selected
        for (l in selection)
            l.unlinkAll()

        // With nothing checked, the first confirm checks every free letter and no swap is used; a
        // second confirm performs the swap. If every letter is free, dialog 3 asks the user to
        // choose.
        if (selection.isEmpty()) {
            // none are selected, select all free letters
            val freeLetters = ArrayList(letters.filter { !it.isLinked })

            if (letters.size == freeLetters.size) {
                // all letters are free, tell the user to select some
                showDialog(3)
            } else {
                for (l in freeLetters)
                    l.isChecked = true

                view.requestRender()
                updateSwapButtons()
            }
        } else {
            if (bottomSheetBehavior!!.isHideable)
                hideBottomSheet()
            // One swap is used per confirm that swaps letters.
            --swapsLeft

            // Distribution, mixing and leaving selection mode all happen while holding view.lock.
            synchronized(view.lock) {
                onDistributeLetters(selection, view.cx, view.cy, (view.lastWidth / dp), view.lastHeight / dp)

                letters.mix(selection)
                viewModel.invalidateDictionaryFilterResults()

                inSelectionMode = false
                view.setSelectionMode(inSelectionMode, selection)
            }

            view.requestRender()

            updatePoints()

            updateFinishButton()
            // Animates the swap button changes made by updateSwapButtons.
            TransitionManager.beginDelayedTransition(findViewById<FrameLayout>(R.id.swapButtonContainer))
            updateSwapButtons()

            // log analytics event
            analytics.logEvent("swap_letters", null)
        }
    }

    fun onSwapToggleSelectionClicked() {
        // If any free letter is unchecked, every free letter is checked; only when all free
        // letters are checked is everything unchecked. For example, with 3 free letters of which 2
        // are checked, the third gets checked.
        val selection = ArrayList(letters.filter { it.isChecked })
        val nonSelected = ArrayList(letters.filter { !it.isChecked && !it.isLinked })

        // if all free letters are selected, deselect all
        // otherwise, select all
        if (nonSelected.isNotEmpty()) {
            for (l in nonSelected)
                l.isChecked = true
        } else {
            for (l in selection)
                l.isChecked = false
        }

        view.requestRender()

        updateSwapButtons()
    }

    /** Called when the user presses the swap button, either in selection mode to leave it,
	 * or to enter selection mode
	 */
    private fun onSwapButtonClick() {
        // Non-premium, non-demo users get the upgrade sheet, logged with via "swap_button".
        if (!isDemo && !isPremium) {
            val bundle = Bundle().apply {
                putString("via", "swap_button")
            }
            analytics.logEvent("buy_activity_show", bundle)

            BuyUpgradeFragment().show(supportFragmentManager, null)
            return
        }

        showMenu(false, true)

        // The same button enters and leaves selection mode; leaving also hides the bottom sheet.
        inSelectionMode = !inSelectionMode
        view.setSelectionMode(inSelectionMode, null)

        view.requestRender()

        if (!inSelectionMode)
            hideBottomSheet()

        updateSwapButtons()
    }

    private fun onTimeButtonClick() {
        showDialog(4)
    }

    override fun onBackPressed() {
        // Back closes the menu first. If the sheet is hidden or not hideable, back then leaves
        // selection mode, or falls through to the default behaviour. Otherwise it hides the sheet.
        if (menuShown) {
            showMenu(false, true)
        } else if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN || !bottomSheetBehavior!!.isHideable) {
            if (inSelectionMode) {
                inSelectionMode = false
                view.setSelectionMode(inSelectionMode, null)
                view.requestRender()
                TransitionManager.beginDelayedTransition(findViewById<FrameLayout>(R.id.swapButtonContainer))
                updateSwapButtons()
            } else super.onBackPressed()
        } else {
            hideBottomSheet()
        }
    }

    private fun onFinishButtonClick() {
        if (!hasWon) {
            /* check if all letters are linked */
            if (letters.all { it.isLinked }) {
                /* jippie, we won */
                finishGame()
            } else if (!letters.any { it.isLinked }) {
                /* start a new game */
                onNewGame()
            } else {
                showDialog(2)
            }
        } else {
            // After a win, the finish button starts a new game.
            onNewGame()
        }
    }

    /** called by WordMixView when the background is tapped  */
    override fun onBackgroundClick() {
        // A sheet marked not hideable, such as the dictionary progress, stays open.
        if (bottomSheetBehavior!!.isHideable)
            hideBottomSheet()

        showMenu(false, true)

        if (inSelectionMode) {
            inSelectionMode = false
            view.setSelectionMode(inSelectionMode, null)
            updateSwapButtons()
        }
    }

    /** called by WordMixView when a letter has been clicked  */
    override fun onLetterClick(letter: Letter) {
        // Letters that have a set of faces in this language open the joker dialog; any other
        // letter shows the first word through it, or nothing if it is in no word.
        if (language.getAvailableFaces(letter.currentLetter) != null) {
            val dialog = JokerFragment.newInstance(letter, language)
            dialog.show(supportFragmentManager, "jokerDialog")
        } else {
            val words = letter.getAllWords(false)

            if (words.size < 1)
                return

            showWordInfoFragment(words.first())
        }
    }

    /** show a particular word in the bottom sheet  */
    private fun showWordInfoFragment(word: Word) {
        // Two-letter words are not shown when the language has no two-letter words.
        if (word.length() == 2 && !languageOptions.hasTwoLetterWords())
                return

        val fragment: Fragment = WordInfoFragment()

        // The fragment gets a pool built from the live one, and the word is rebound to that pool's
        // letter with the same id.
        val phantomLetterPool = LetterPool(letters)
        val w = Word(word, phantomLetterPool[word.letter.id])

        val b = Bundle()
        b.putParcelable("letters", phantomLetterPool)
        b.putSerializable("word", w)
        b.putSerializable("language", language.type)
        b.putLong("languageOptions", languageOptions.asLongValue)
        fragment.arguments = b

        supportFragmentManager.beginTransaction()
            .replace(R.id.bottomFragment, fragment)
            .commit()

        // A hidden sheet is made visible and collapsed with skipCollapsed true; an open sheet just
        // gets the new fragment.
        if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN) {
            findViewById<MaterialCardView>(R.id.bottomSheet).visibility = View.VISIBLE

            showBottomSheet(true)
        }
        viewModel.speak(word)
        analytics.logEvent("word_info_show", null)
    }

    fun showBottomSheet(skipCollapsed: Boolean) {
        // Sets the collapsed state first, then whether the next drag may skip the collapsed step.
        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        bottomSheetBehavior!!.isSkipCollapsed = skipCollapsed
    }

    fun hideBottomSheet() {
        // The behaviour only accepts STATE_HIDDEN when hideable, so the flag is set first; this
        // also lifts the non-hideable setting used while a dictionary loads.
        bottomSheetBehavior!!.isHideable = true
        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun expandBottomSheet() {
        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }


    /** Marks the given word as valid or invalid in the dictionary  */
    fun setValidWord(word: Word, valid: Boolean) {
        // The word is stored in dictionary format; the points and the render are then refreshed,
        // since validity affects scoring.
        dictionary.setValidWord(language.formatWordForDictionary(word), valid)
        updatePoints()
        view.requestRender()

        Toast.makeText(this, getString(R.string.custom_word_marked, language.formatWordForDictionary(word), getString(if (valid) R.string.valid else R.string.invalid)), Toast.LENGTH_SHORT).show()
    }

    override fun onLetterLongPress(letter: Letter): Boolean {
        // A long press toggles selection mode only while swaps are left; returning true consumes
        // the press.
        if (swapsLeft > 0) {
            inSelectionMode = !inSelectionMode
            view.setSelectionMode(inSelectionMode, null)
            // Posted so the check change runs after the view has handled the selection mode
            // change; when selection mode is toggled off, the letter is unchecked instead.
            findViewById<FrameLayout>(R.id.viewFrame).post {
                view.requestRender()

                // toggle selection
                letter.isChecked = inSelectionMode

                view.requestRender()
                TransitionManager.beginDelayedTransition(findViewById<FrameLayout>(R.id.swapButtonContainer))
                onLetterCheckedChange(letter)
            }
            return true
        }
        return false
    }

    /** Called by WordMixView when a letter has been longpressed, which means to show a word overview  */
    override fun onLetterGroupLongPress(letter: Letter) {
        val words = letter.getAllWords(false)
        if (words.isNotEmpty()) {
            showWordInfoFragment(words.first())
        }
    }

    /** Called by WordMixView when a selected group has been clicked and is activated  */
    override fun onGroupSelect(group: LetterGroup) {
        viewModel.vibrate(80)
    }

    /** called by WordMixView when a letter has snapped on the board  */
    override fun onLetterSnap(letter: Letter, action: Board.Action) {
        // Every snap recomputes the points, closes the menu and hides a hideable sheet.
        updatePoints()

        showMenu(false, true)
        if (bottomSheetBehavior!!.isHideable)
            hideBottomSheet()

        if (action === Board.Action.LINKED) {
            // The click sound plays only in 2D.
            if(!is3D)
                playSound(Sound.CLICK, 0.5f)

            if (!hasWon)
                updateFinishButton(FinishButtonState.FINISH, false)
        } else {
            // An unlink or move can remove the last link, so the finish button state is worked out
            // again here.
            val isLinked = letters.any { it.isLinked }
            if (!isLinked) {
                updateFinishButton(FinishButtonState.HIDE, false)
            } else
                updateFinishButton(FinishButtonState.FINISH, false)
        }
    }

    /**************************************
	 * Word evaluation implementation     *
	 * ********************************** */
    /** called when new words are collected, informs the user  */
    override fun onNewWord(words: List<Word>, fromService: Boolean) {
        // Runs in lifecycleScope, so the work is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            onNewWordCoroutine(words, this@GameActivity, fromService)
        }
    }
    /*****************
	 * Points / Lost *
	 * *************** */
    /** Scans the letters for any new words on the board  */
    private fun updatePoints() {
        // The pool recomputes its totals and the label updates at once; the coroutine runs only
        // when there are words.
        letters.updatePoints()
        updatePointsView()

        val words = letters.allWords
        if (words.isEmpty())
            return

        lifecycleScope.launch {
            updatePointsCoroutine(words, this@GameActivity)
        }
    }

    /**
     * Called when an action requires an empty base game state, e.g. when starting a new game
     */
    fun onNewGame() {
        // The order matters: configuration, then dictionary, then the new pool, then the board's
        // pool, before swaps, mixing and layout.
        val dp = resources.displayMetrics.density

        showMenu(false, true)
        hideBottomSheet()

        gameConfig = GameConfiguration.fromPreferences(this, isDemo)
        timeout = gameConfig.defaultTimeout
        // A negative default timeout means untimed and is clamped to 0, so timerTick never counts
        // down; updateTimeView hides the label through gameConfig.
        if (timeout < 0) timeout = 0
        hasWon = false
        elapsedTime = 0

        dictionary = viewModel.openDictionary(gameConfig.language, gameConfig.useDictionary)
        letters = LetterPool(gameConfig.letters, dictionary)
        board.letterPool = letters

        analytics.setUserProperty("letters", letters.size.toString())
        analytics.logEvent("new_game_" + language.javaClass.simpleName.lowercase(), null)

        inSelectionMode = false
        // Three swaps when the configuration allows them, overridden to -1 without premium and to
        // 3 for demo games; for example, premium with swaps off gives -1, and a demo always gives
        // 3.
        swapsLeft = if (gameConfig.allowSwaps) 3 else -1

        if (!isPremium)
            swapsLeft = -1
        if (isDemo)
            swapsLeft = 3

        updateSwapButtons()
        view.setSelectionMode(inSelectionMode, null)

        // mix the letters
        letters.mix()
        viewModel.invalidateDictionaryFilterResults()

        // reset layout again
        val selection = letters.asList()
        // Letters are spread around (0, 0) and the viewport is reset to (0, 0) below, so the new
        // layout starts in view.
        onDistributeLetters(selection, 0f, 0f, (view.lastWidth / dp), view.lastHeight / dp)

        viewModel.loadTheme(true)

        view.setLetters(letters, true)

        /* reset viewport */
        view.setViewport(0f, 0f, view.scale, false)
        view.requestRender()

        // A new game has no links yet, so the button offers shuffle.
        updateFinishButton(FinishButtonState.SHUFFLE, false)

        updateTimeView()

        updatePoints()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(tag, "onActivityResult")

        // Request code 1 is the results screen started by finishGame; result code 1000 from it
        // starts a new game.
        if (requestCode == 1 && resultCode == 1000) {
            onNewGame()
        }
    }

    fun finishGame() {
        // this prevents finishGame() from being reentrant
        if (hasWon) return
        // Set before anything else so that timer and button paths calling finishGame again return
        // at once.
        hasWon = true

        updateFinishButton(FinishButtonState.SHUFFLE, false)
        updateTimeView()

        // see if we still have a dialog running
        val jokerDialog = supportFragmentManager.findFragmentByTag("jokerDialog") as JokerFragment?
        jokerDialog?.dismiss()

        // Demo games stop here with the upgrade offer; no high score is stored and no results
        // screen is shown, although hasWon remains true.
        if (isDemo) {
            /* offer the upgrade to the user */
            val dlg = BuyUpgradeFragment()
            val frag = Bundle().apply { putBoolean("demo", false) }
            dlg.arguments = frag
            dlg.show(supportFragmentManager, null)

            val bundle = Bundle().apply {
                putString("via", "demo_finish")
            }
            analytics.logEvent("buy_activity_show", bundle)
            return
        }

        if (inSelectionMode) {
            inSelectionMode = false
            updateSwapButtons()
            view.setSelectionMode(inSelectionMode, null)
        }

        // Final points are computed before they are stored.
        letters.updatePoints()

        // Waits until the activity is started before adding the high score and opening the
        // results.
        lifecycleScope.launchWhenStarted {
            // Without a dictionary, the score is stored under LanguageType.UNDEFINED.
            val highscoreId = viewModel.addHighScore(letters, if (gameConfig.useDictionary) language.type else LanguageType.UNDEFINED, elapsedTime)

            // log analytics event
            val data = Bundle().apply {
                putInt("letters", letters.size)
                putString("language", language.type.shortName)
                putInt("timeout", gameConfig.defaultTimeout)
            }
            analytics.logEvent("game_finish", data)

            val intent = Intent(this@GameActivity, ResultsTabActivity::class.java)
            intent.putExtras(ResultsViewModel.makeBundle(letters, language, gameConfig.useDictionary, gameConfig.defaultTimeout, elapsedTime, highscoreId))
            startActivityForResult(intent, 1)
        }
    }

    /**************************************
	 * WordMixViewListener implementation *
	 * ********************************** */
    /**
     * Distributes the given letters over the visible area of the board.
     *
     * @param selection A list of letters for which the distribution should be updated
     * @param cx      The centre of the viewport
     * @param cy      The centre of the viewport
     * @param right   The rightmost part of the viewport in dp relative to cx
     * @param bottom  The bottommost part of the viewport in dp relative to cy
     */
    override fun onDistributeLetters(selection: List<Letter>, cx: Float, cy: Float, right: Float, bottom: Float) {
        // shift up by half a card, reduce the height by a card and keep a 10% margin
        val y = cy - 12.5f / view.scale
        // Example at scale 1 with bottom 400 and right 300: y is cy minus 12.5, height is 375, and
        // the letters are spread over 270 by 337.5.
        val height = bottom - 25f
        // Both extents are divided by the view scale and reduced to 90% before the board
        // distributes the selection.
        board.distribute(selection, cx, y, right / view.scale * .9f, height / view.scale * .9f)
    }

    /*************
	 * UI Stuff  *
	 ************* */
    fun updatePointsView() {
        // The net score is the gained points minus the lost points; for example, 30 minus 42 gives
        // -12, which uses the low colour.
        val points = letters.pointsPlus - letters.pointsMinus
        findViewById<TextView>(R.id.pointsLabel).setTextColor(resources.getColor(
            if (points < 0) R.color.points_color_low
            else R.color.points_color
        ))
        // The plural form is chosen by the net score, which may be negative.
        findViewById<TextView>(R.id.pointsLabel).text = resources.getQuantityString(R.plurals.highscore_points, points, points)
    }

    /* fragment callback */
    override fun onLetterCheckedChange(letter: Letter) {

        // if we are in selection mode, and no more letters are selected. leave selection mode
        if (inSelectionMode) {
            // Once the last checked letter is unchecked, selection mode ends and the sheet is
            // hidden.
            val count = letters.count { it.isChecked }

            if (count == 0) {
                inSelectionMode = false
                view.setSelectionMode(false, null)
                hideBottomSheet()
                TransitionManager.beginDelayedTransition(findViewById<FrameLayout>(R.id.swapButtonContainer))
            }
        }

        // The swap buttons refresh and the device gives a short 40 ms vibration on every check
        // change.
        updateSwapButtons()

        viewModel.vibrate(40)
    }

    private fun updateSoundButton(soundsOn: Boolean) {
        // Switches between the sound-on and sound-off icons.
        findViewById<ImageButton>(R.id.soundsButton).setImageResource(if (soundsOn) R.drawable.ic_sound_on else R.drawable.ic_sound_off)
    }

    override fun onSuggesterFinished(result: SuggesterDisplayState.Result) {

        val word = result.word
        val words = result.words
        val targetGroup = result.targetGroup

        Log.d(tag, "onSolverFinished")
        Log.i(tag, "Suggesting $word, got ${words.size} suggested words")

        // A result that arrives after destruction is ignored.
        if (isDestroyed) return

        if (word != null) {
            Log.d(tag, "Suggestion: ${language.formatWordForDisplay(word)}")

            val fragment: SuggestionInfoFragment = SuggestionInfoFragment().apply {
                // The suggested word list is set on the fragment instance rather than in its
                // arguments.
                setWords(words)
                arguments = Bundle().apply {
                    putSerializable("letters", letters)
                    putSerializable("word", word)
                    putSerializable("targetGroup", targetGroup)
                    putSerializable("language", language.type)
                    putLong("languageOptions", languageOptions.asLongValue)
                }
            }

            // Waits until the activity is resumed; commitAllowingStateLoss lets the transaction go
            // through even when the state has already been saved.
            lifecycleScope.launchWhenResumed {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.bottomFragment, fragment)
                    .commitAllowingStateLoss()

                findViewById<MaterialCardView>(R.id.bottomSheet).visibility = View.VISIBLE
                showBottomSheet(false)

                // The target group is trimmed against the live letters before the effect unlinks
                // the letters outside it.
                targetGroup?.prune(letters)

                startSuggestionEffect(word, targetGroup)
            }
        } else {
            // With no suggestion, only a toast is shown.
            Toast.makeText(this, R.string.no_suggestion_found, Toast.LENGTH_SHORT).show()
            Log.d(tag, "No suggestions found")
        }
    }

    private fun showSuggestionClick() {
        // Hints need an open dictionary; until then the button does nothing.
        if (!dictionary.isOpen) return

        if (!isDemo && !isPremium) {
            BuyUpgradeFragment().show(supportFragmentManager, null)

            val bundle = Bundle().apply { putString("via", "hint") }
            analytics.logEvent("buy_activity_show", bundle)
        } else {
            val bundle = Bundle().apply {
                putInt("letters", letters.size)
                putString("language", language.shortName)
            }
            analytics.logEvent("hint_show", bundle)

            // The dialog gets a pool built from the current letters, and its result comes back
            // through onSuggesterFinished, since this activity is its listener.
            val frag = SuggesterDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("letters", LetterPool(letters))
                }
            }
            // should call GameActivity.onSuggesterFinished
            frag.show(supportFragmentManager, null)

            showMenu(false, true)
        }
    }

    /** starts the activity listing the possible words for the current letters */
    private fun startPossibleWordsActivity() {
        // LetterPool is also passed with putSerializable elsewhere, so the explicit cast picks the
        // Parcelable overload of putExtra.
        val pw = LetterPool(letters)

        val intent = Intent(this, PossibleWordsActivity::class.java)
        intent.putExtra("letters", pw as Parcelable)
        intent.putExtra("language", language.type)
        intent.putExtra("languageOptions", languageOptions.asLongValue)
        startActivity(intent)

        val bundle = Bundle().apply {
            putInt("letters", letters.size)
            putString("language", language.shortName)
        }
        // The launch is logged with the letter count and language, and the menu is closed.
        analytics.logEvent("possible_words_show", bundle)

        showMenu(false, true)
    }
}
