/*
 * Runs the start screen: a set of menu buttons over an animated GLES20 word board that the user
 * can also play. onCreate wires injected services and a view model whose LiveData (resumable game,
 * sound, language, premium state) drive the button state, the options menu and the title. The
 * board is sized later, in onGlobalLayout, which picks a scale factor from the smallest screen
 * width and maps the placeholder's pixel bounds into board units. Words formed on the board come
 * back through onNewWord, where certain word combinations start a game, grant or consume premium,
 * or apply a random theme.
 */
package de.fenverio.wordmix.startscreen

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.Toast
import androidx.activity.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.highscore.HighScoreActivity
import de.fenverio.ui.game.GameActivity
import de.fenverio.ui.game.joker.JokerFragment
import de.fenverio.ui.game.view2d.gles20.WordMix2DViewGLES20
import de.fenverio.view.WordMixView
import de.fenverio.wordmix.R
import de.fenverio.wordmix.about.AboutFragment
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.base.config.AppConfig
import de.fenverio.wordmix.billing.BillingState
import de.fenverio.wordmix.billing.BuyUpgradeFragment
import de.fenverio.wordmix.billing.PremiumManager
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.databinding.StartScreenBinding
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.showSelectDialog
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.ranks.RankListActivity
import de.fenverio.wordmix.rules.RulesActivity
import de.fenverio.wordmix.settings.LanguageOptionsActivity
import de.fenverio.wordmix.settings.SettingsActivity
import de.fenverio.wordmix.startscreen.changelog.WhatsNewDialog
import de.fenverio.wordmix.startscreen.tutorial.TutorialActivity
import de.fenverio.wordmix.theme.ColorThemes
import de.fenverio.wordmix.theme.ThemeManager
import javax.inject.Inject

/**
 * Serves as the placeholder's layout listener, as StartScreenGame's event delegate for formed
 * words and joker requests, and as the joker listener that hands the chosen letter face back to
 * the game.
 */
@AndroidEntryPoint
class StartScreenActivity : Hilt_StartScreenActivity(), ViewTreeObserver.OnGlobalLayoutListener, StartScreenGame.OnEventDelegate, JokerFragment.OnJokerSelectListener{

    private lateinit var binding: StartScreenBinding
    /**
     * game and view are created in onCreate and linked both ways (the view is set up with game,
     * and game.view is set to the view), so any code using either must run after that point.
     */
    private lateinit var game: StartScreenGame
    private lateinit var view: WordMixView
    private val viewModel: StartScreenViewModel by viewModels()
    /**
     * Stays null until onCreateOptionsMenu runs, and updateSoundMenu does nothing while it is
     * null, which is why onPrepareOptionsMenu applies the sound state again.
     */
    private var optionsMenu: Menu? = null

    @Inject lateinit var appConfig: AppConfig
    @Inject lateinit var prefs: AppPreferences
    @Inject lateinit var premiumManager: PremiumManager
    @Inject lateinit var analytics: Analytics
    @Inject lateinit var appPreferences: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The lambda calls onFreeTrialStarted, which opens the tutorial activity on top of this
        // screen.
        premiumManager.loadFromPreferences {
            onFreeTrialStarted()
        }

        binding = StartScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Volume keys change the music stream while this screen is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC

        // A non-null result from checkUpgrade is handed to the what's-new dialog, and a null
        // result shows nothing.
        viewModel.checkUpgrade()?.let {
            WhatsNewDialog(it).show(supportFragmentManager, null)
        }

        // Checking savedInstanceState keeps a recreated activity, for example after rotation, from
        // showing the rate dialog again.
        if (savedInstanceState == null && RateAppDialog.checkShowRateDialog(appPreferences)) {
            RateAppDialog().show(supportFragmentManager, null)
        }

        game = StartScreenGame(this)

        // show the live wallpaper
        view = WordMix2DViewGLES20(this).apply {
            setup(game, game.board)
            applyTheme(ColorThemes.green)
        }
        game.view = view

        // The cast is needed because addView takes a View and the field is typed as WordMixView.
        binding.startScreenViewContainer.addView(view as View)

        // --- everything below here can safely access `game` and `view` ---

        viewModel.resumableGame.observe(this) { bundle ->
            if (bundle == null) {
                // A null bundle means nothing can be resumed. Any listener left from an earlier
                // bundle stays attached, but the button is disabled.
                binding.continueGame.isEnabled = false
            } else {
                binding.continueGame.isEnabled = true
                // The listener captures this bundle, so each new emission replaces it with the
                // latest saved state.
                binding.continueGame.setOnClickListener {
                    onResumeGameClick(bundle)
                }
            }
        }

        viewModel.playSounds.observe(this) {
            updateSoundMenu(it)
        }

        viewModel.language.observe(this) {
            binding.language.setImageResource(it.flag)
        }

        // Each premium change sets the title, rebuilds the menu so onPrepareOptionsMenu recomputes
        // the upgrade item, and shows and animates the coin icon only when premium features are
        // missing.
        viewModel.premium.observe(this) { result ->
            setTitle(if (result.isPremium()) R.string.wordmixpro else R.string.wordmix)

            invalidateOptionsMenu()
            analytics.setUserProperty("pro", result.isPremium().toString())

            if (result.hasPremiumFeatures())
                binding.goProIcon.clearAnimation()
            else
                startCoinIconAnimation()

            binding.goProIcon.visibility = if (result.hasPremiumFeatures()) View.GONE else View.VISIBLE
        }


        binding.newGame.setOnClickListener {
            onNewGameClick()
        }

        binding.highscores.setOnClickListener {
            onHighScoreClick()
        }

        binding.showRanklist.setOnClickListener {
            onRankListClick()
        }

        binding.preferences.setOnClickListener {
            onPreferencesClick()
        }

        binding.language.setOnClickListener {
            onLanguageClick()
        }

        binding.language.setOnLongClickListener {
            onLanguageLongClick()
        }

        binding.rules.setOnClickListener {
            onRulesClick()
        }

        // Pads the action bar background by the top system inset so its content sits below the
        // status bar. Returning the insets lets other views receive them too.
        binding.actionBarBackground.setOnApplyWindowInsetsListener { v, insets ->
            v.setPadding(0, insets.systemWindowInsetTop, 0, 0)
            insets
        }

        binding.menuOverlayContainer.setOnApplyWindowInsetsListener { v, insets ->
            v.onApplyWindowInsets(insets)
            insets
        }

        analytics.setUserProperty("store", "google")

        // request a callback once the final layout sizes are known
        binding.startScreenViewPlaceholder.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onDestroy() {
        // The theme manager is released only when the activity is really finishing, not when it is
        // recreated for a configuration change.
        if (isFinishing) {
            ThemeManager.release()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
        // The GL view is resumed and paused together with the activity.
        view.onResume()
    }

    override fun onPause() {
        super.onPause()
        view.onPause()
    }

    /**
     * Hides the coin at once, fades it in after 400 ms if premium is still absent, and from 2500
     * ms on flips it horizontally. The flip scales x from 1 to -1 and back, 350 ms each way
     * through REVERSE with one repeat, and reruns every 10000 ms.
     */
    private fun startCoinIconAnimation() {
        val fadeIn = AlphaAnimation(0f, 1f).apply {
            duration = 750
            startTime = 500
            interpolator = LinearInterpolator()
        }

        val scale = ScaleAnimation(1.0f, -1.0f, 1.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 350
            repeatCount = 1
            repeatMode = Animation.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
        }

        with (binding.goProIcon) {
            alpha = 0f
            setOnClickListener {
                onCoinClick()
            }
            postDelayed({
                if (!premiumManager.isPremium()) {
                    alpha = 1f
                    startAnimation(fadeIn)
                }
            }, 400)

            // This is an object expression rather than a lambda so that this inside run is the
            // Runnable itself and can repost it. The loop ends once isPremium returns true.
            postDelayed(object: Runnable {
                override fun run() {
                    if (!premiumManager.isPremium()) {
                        binding.goProIcon.startAnimation(scale)
                        binding.goProIcon.postDelayed(this, 10000)
                    }
                }
            }, 2500)
        }
    }

    private fun onFreeTrialStarted() {
        startActivity(Intent(this, TutorialActivity::class.java))
    }

    private fun onCoinClick() {
        BuyUpgradeFragment().show(supportFragmentManager, null)

        val extras = Bundle()
        extras.putString("via", "coin")
        analytics.logEvent("buy_activity_show", extras)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_optionsmenu, menu)

        optionsMenu = menu

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Applies the current sound state again, since the observer may have fired before the menu
        // existed. It treats a missing value as off.
        updateSoundMenu(viewModel.playSounds.value ?: false)

        menu.findItem(R.id.menu_upgrade)?.let {
            // The upgrade item is visible only when the premium value equals FREE_TRIAL_EXPIRED,
            // and is hidden for every other state.
            it.isVisible = viewModel.premium.value == BillingState.FREE_TRIAL_EXPIRED
        }

        return super.onPrepareOptionsMenu(menu)
    }

    private fun updateSoundMenu(playSounds: Boolean) {
        val item = optionsMenu?.findItem(R.id.soundOnOff)
        if (item != null) {
            item.setIcon(if (playSounds) R.drawable.ic_sound_on else R.drawable.ic_sound_off)
            item.setTitle(if (playSounds) R.string.sound_on else R.string.sound_off)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home button, enabled in onCreate, opens the About dialog just like the menu
            // entry does.
            R.id.show_about, android.R.id.home -> {
                AboutFragment().show(supportFragmentManager, null)
            }
            R.id.share -> {
                val shareIntent = Intent(Intent.ACTION_SEND)
                // The shared text is the market URL for this app's package name.
                shareIntent.putExtra(Intent.EXTRA_TEXT, appConfig.getMarketUrl(packageName))
                shareIntent.type = "text/plain"
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_wordmix)))
            }
            R.id.preferences -> {
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            R.id.show_rules -> {
                onRulesClick()
            }
            R.id.soundOnOff -> {
                // toggleSounds returns the new state, and that state picks the toast text.
                val soundOn = viewModel.toggleSounds()
                Toast.makeText(this, if (soundOn) R.string.sound_on else R.string.sound_off, Toast.LENGTH_SHORT).show()
                analytics.logEvent("toggle_sound_startscreen", null)
            }
            R.id.menu_upgrade -> {
                BuyUpgradeFragment().show(supportFragmentManager, null)

                val extras = Bundle()
                extras.putString("via", "upgrade_menu")
                analytics.logEvent("buy_activity_show", extras)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Handled items consume the event. Unknown ids go to the superclass through the else
        // branch.
        return true
    }

    private fun onRulesClick() {
        startActivity(Intent(this, RulesActivity::class.java))
    }

    private fun onNewGameClick() {
        val intent = Intent(this, GameActivity::class.java)
        // The reveal grows from the new-game button's full bounds, from 0,0 to its width and
        // height.
        val options = ActivityOptions.makeClipRevealAnimation(binding.newGame, 0, 0,
                binding.newGame.width,
                binding.newGame.height)

        startActivity(intent, options.toBundle())
    }

    private fun onPreferencesClick() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    private fun onResumeGameClick(gameState: Bundle) {
        val intent = Intent(this, GameActivity::class.java)

        // The saved state travels to GameActivity under the "gamestate" key.
        intent.putExtra("gamestate", gameState)

        // The reveal is anchored on the new-game button even here, when the game is resumed.
        val options = ActivityOptions.makeClipRevealAnimation(binding.newGame, 0, 0,
                binding.newGame.width,
                binding.newGame.height)

        startActivity(intent, options.toBundle())

        // This runs after the state has been placed in the intent, so the file on disk is no
        // longer the source for this resume.
        deleteFile("state.bin")
        analytics.logEvent("resume_game", null)
    }

    private fun onHighScoreClick() {
        val intent = Intent(this, HighScoreActivity::class.java)
        intent.putExtra("highscore_id", -1L)
        intent.putExtra("dictionary", -1)

        startActivity(intent)
    }

    private fun onRankListClick() {
        startActivity(Intent(this, RankListActivity::class.java))
    }

    private fun onLanguageClick() {
        Language.showSelectDialog(this, prefs) {
            viewModel.setLanguage(it)
        }
    }

    private fun onLanguageLongClick(): Boolean {
        // Returns false when no language has been loaded yet, so the long click is not consumed.
        val language = viewModel.language.value ?: return false

        // Options open only if the language offers at least one option that the options screen
        // supports. Otherwise false lets the long click fall through.
        if (language.availableOptions.intersect(LanguageOptionsActivity.supportedOptions).isNotEmpty()) {
            startActivity(Intent(this, LanguageOptionsActivity::class.java))
            return true
        }

        return false
    }

    /**
     * The joker dialog's choice is passed straight to the game, which owns the letter state.
     */
    override fun onLetterFaceSelected(letterId: Int, selection: String) {
        game.onLetterFaceSelected(letterId, selection)
    }

    override fun onGlobalLayout() {
        // once our views are laid out, we can determine view sizes
        // we decide which factor to use for the game based on the actual width reported in dp
        val density = resources.displayMetrics.density
        // Example: a smallestScreenWidthDp of 400 fails the 550 and 480 checks, passes 320, and so
        // gets factor 0.8.
        val dpWidth = resources.configuration.smallestScreenWidthDp
        val factor = when {
            dpWidth >= 550 -> 1.2f
            dpWidth >= 480 -> 1.1f
            dpWidth >= 320 -> 0.8f
            else -> 0.75f
        }

        val rect = Rect()
        // This local view shadows the GL view field, which is why the field is reached as
        // this.view below.
        val view = binding.startScreenViewPlaceholder
        // Fills rect with the placeholder's bounds in window coordinates. Only its left and top
        // are used, and the size comes from width and height.
        view.getGlobalVisibleRect(rect)

        val left = rect.left.toFloat()
        val top = rect.top.toFloat()
        val width = view.width.toFloat()
        val height = view.height.toFloat()

        // Converts pixels to board units. Example: 1080 x 1200 px at density 2.5 and factor 0.8
        // gives 1080/2.5/0.8 = 540 by 1200/2.5/0.8 = 600.
        game.board.setSize(width / density / factor, height / density / factor)
        // Centres the GL view's last known size inside the placeholder, then converts with the
        // same density and factor. For example, left 0, width 1080 and lastWidth 1000 give an x
        // offset of (0 + 40)/2.5/0.8 = 20.
        this.view.setViewport(
            (left + (width - this.view.lastWidth) / 2) / density / factor,
            (top + (height - this.view.lastHeight) / 2) / density / factor,
            factor,
            false
        )

        // request a new frame to be rendered
        this.view.requestRender()
    }

    /**
     * The selection made in this dialog returns through onLetterFaceSelected.
     */
    override fun onShowJokerDialog(letter: Letter, language: Language) {
        JokerFragment.newInstance(letter, language).show(supportFragmentManager, null)
    }

    override fun onNewWord(words: List<String>) {
        // Either WORD and MIX as two separate words, or WORDMIX as one, starts a real game after a
        // long toast.
        if ((words.contains("WORD") && words.contains("MIX")) || words.contains("WORDMIX")) {
            val text = getString(R.string.startscreen_your_got_it)
            Toast.makeText(this, text, Toast.LENGTH_LONG).show()

            startActivity(Intent(this, GameActivity::class.java))
        } else if (words.contains("GRID") && words.contains("MIX") && !premiumManager.isPremium()) {
            // easter egg "wordmixpro"
            premiumManager.activatePurchase("[cheat]", false)
        } else {
            // This check and the reversed-word check below are independent, so both can fire for
            // the same list of words.
            if (words.contains("RIDS")) {
                // easter egg "consume/reset purchases"
                viewModel.consumePurchase()
            }
            // The reversed spellings DROW with XIM, or XIMDROW, apply a random theme to the board.
            if ((words.contains("DROW") && words.contains("XIM")) || words.contains("XIMDROW")) {
                val text = getString(R.string.startscreen_your_got_it_backwards)
                Toast.makeText(this, text, Toast.LENGTH_LONG).show()

                // easter egg "random theme"
                ThemeManager.get(this).randomTheme().apply {
                    // Sound is switched off on the chosen theme before it is applied to the board
                    // and a new frame is requested.
                    setSoundOn(false)
                    view.applyTheme(this)
                    view.requestRender()
                }
            }
        }
    }
}
