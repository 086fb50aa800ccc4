/*
 * Drives GameActivity under Robolectric with English words and three tiles, acting as the player
 * through the activity's own callbacks and reading results from its views, fragments and
 * databases. Each test gets its activity from controller or start, and both block until the view
 * model reports the dictionary OPENED, so tile faces and word checks are ready. faces and drop set
 * up a board: they fix tile faces, then drop tiles beside each other through Board, onLetterSnap
 * and onNewWord. Word checks finish in the background, so assertions on points go through waitFor.
 */
package de.fenverio.ui.game

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.preference.PreferenceManager
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import de.fenverio.ui.game.info.SuggestionInfoFragment
import de.fenverio.ui.game.info.WordInfoFragment
import de.fenverio.ui.game.joker.JokerFragment
import de.fenverio.ui.results.ResultsTabActivity
import de.fenverio.wordmix.billing.BuyUpgradeFragment
import de.fenverio.wordmix.data.highscore.HighScoreDB
import de.fenverio.wordmix.data.words.WordsDB
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.model.Board
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.Point
import de.fenverio.wordmix.startscreen.StartScreenActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class GameActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun englishWithThreeTiles() {
        // Runs before each test, so every game here starts with the English dictionary and three
        // tiles unless a test sets its own preference or sends a demo intent.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("dict_language", LanguageTypes.ENGLISH.id.toString())
            .putInt("letters", 3)
            .apply()
    }

    /** Runs the main looper until the game's coroutines and database calls have brought [done]. */
    private fun waitFor(done: () -> Boolean) {
        // Up to 3000 rounds with a 10 ms sleep give a budget of about 30 seconds; the sleep lets
        // background work finish, and idle runs what that work posts back to the main thread.
        repeat(3000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /**
     * setup takes the activity through create, start and resume; the wait then holds back every
     * test until the dictionary has opened.
     */
    private fun controller(intent: Intent = Intent(app, GameActivity::class.java)) =
        Robolectric.buildActivity(GameActivity::class.java, intent).setup().also { c ->
            waitFor { c.get().viewModel.dictionaryStatusAsLiveData.value == DictionaryStatus.OPENED }
        }

    private fun start(intent: Intent = Intent(app, GameActivity::class.java)) = controller(intent).get()

    /** Gives the first tiles these faces and lays all tiles out in a row, far apart, so drops don't hit a tile. */
    private fun GameActivity.faces(vararg f: String) {
        // A one-face array leaves scramble no other choice, so tile i shows exactly f[i].
        f.forEachIndexed { i, face -> letters[i].scramble(arrayOf(face)) }
        // Tiles sit 300 apart on one row, e.g. tile 2 at x 600.
        letters.forEachIndexed { i, l -> l.moveTo(i * 300f, 0f) }
    }

    /** Drags tile i next to tile j and lets go, as the board view does. */
    private fun GameActivity.drop(i: Int, j: Int) {
        val group = LetterGroup(letters, letters[i], false)
        // Board decides from this drop point, offset from tile j, whether the group snaps beside
        // tile j, and returns the snap it made.
        val action = board.moveLetterGroup(letters, group, Point(letters[j].x + 55f, letters[j].y + 3f))
        // Board.Action.NONE means no snap, so onLetterSnap is only told of real snaps.
        if (action != Board.Action.NONE) onLetterSnap(group.base, action)
        // A linked group sends its new words to be checked and scored; a loose group is handled by
        // decrowd instead.
        if (group.isLinked) onNewWord(group.getAllNewWords(), true) else board.decrowd(group)
    }

    /**
     * Formats the points through the same plural resource the points label uses, so shows can
     * compare plain text.
     */
    private fun GameActivity.pointsLabel(points: Int) = resources.getQuantityString(R.plurals.highscore_points, points, points)
    private fun GameActivity.sum(vararg f: String) = f.sumOf { language.getPoints(it) }
    private fun GameActivity.shows(points: Int) = binding.pointsLabel.text.toString() == pointsLabel(points)
    private fun GameActivity.sheet() = supportFragmentManager.findFragmentById(R.id.bottomSheet)

    @Test
    fun aNewGameDealsTheTilesAndTheTimeoutEndsIt() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("timeout", "7").apply()
        val a = start()
        // The three tiles come from the letters preference set in englishWithThreeTiles.
        assertEquals(3, a.letters.size)
        assertTrue(a.letters.none { it.isLinked })
        assertEquals("0:07", a.binding.timeLabel.text.toString())
        // loose tiles count against the player
        assertTrue(a.shows(-a.letters.sumOf { it.points }))

        // Advancing the main looper clock by 3 seconds counts the timer down from 0:07 to 0:04; 4
        // more seconds reach zero and end the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("0:04", a.binding.timeLabel.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(a.hasWon)
    }

    @Test
    fun shakingWithEveryTileLooseStartsANewGameAndSaysSo() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("shake", "3").apply()
        // The window gets focus before the shake is sent.
        val a = controller().windowFocusChanged(true).get()
        val dealt = a.letters
        a.onShake()
        // Compared by identity: a new game deals a new tile list.
        assertTrue(a.letters !== dealt)
        assertEquals(a.getString(R.string.shake_toast_new_game_started), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tilesMovedIntoValidAndInvalidWordsChangeThePoints() {
        val a = start()
        a.faces("D", "U", "G")
        // U lands beside D, then G lands beside U, forming the row D U G.
        a.drop(1, 0)
        a.drop(2, 1)
        waitFor { a.shows(a.sum("D", "U", "G")) }
        // every tile is in a valid word: the game is won and can be finished
        assertTrue(a.binding.finishButton.isVisible)

        // A second activity plays the reversed row G U D; once its check is done it costs all
        // three tiles' points.
        val b = start()
        b.faces("G", "U", "D")
        b.drop(1, 0)
        b.drop(2, 1)
        waitFor { b.letters[0].horizontalWord.status != de.fenverio.wordmix.dictionary.WordStatus.NOT_A_WORD }
        assertTrue(b.shows(-b.sum("G", "U", "D")))
    }

    @Test
    fun aFinishedGameStoresItsHighScoreAndWords() {
        val a = start()
        a.faces("D", "U", "G")
        a.drop(1, 0)
        a.drop(2, 1)
        waitFor { a.shows(a.sum("D", "U", "G")) }
        // Finishing saves the game and starts the results screen.
        a.binding.finishButton.performClick()
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(ResultsTabActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)

        val scores = runBlocking {
            // Opens the same on-disk database file the game wrote to, so its row is visible here.
            Room.databaseBuilder(app, HighScoreDB::class.java, "highscores.db").build().highScoreDao()
                .getHighScores(LanguageTypes.ENGLISH.id, null)
        }
        assertEquals(1, scores.size)
        assertEquals(a.sum("D", "U", "G"), scores[0].points)
        assertEquals("DUG", scores[0].bestWord)
        assertTrue(scores[0].isPerfect)
        val word = runBlocking {
            Room.databaseBuilder(app, WordsDB::class.java, "words.db").build().wordsDao().getWord("DUG", LanguageTypes.ENGLISH.id)
        }
        assertEquals(1, word?.count)
    }

    @Test
    fun aPausedGameContinuesFromTheStartScreen() {
        // The controller is kept so that the game can be paused and stopped later.
        val c = controller()
        val a = c.get()
        a.faces("D", "U", "G")
        a.drop(1, 0)
        // After one drop only tiles 0 and 1 are linked; tile 2 stays loose.
        waitFor { a.letters[0].isLinked }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val time = a.binding.timeLabel.text.toString()
        val points = a.binding.pointsLabel.text.toString()
        // Pausing and stopping leave a saved game for the start screen to offer.
        c.pause().stop()

        val s = Robolectric.buildActivity(StartScreenActivity::class.java).setup().get()
        val continueButton = s.findViewById<View>(de.fenverio.wordmix.R.id.continue_game)
        waitFor { continueButton.isEnabled }
        continueButton.performClick()
        // The intent that the start screen sent opens the continued game.
        val b = start(shadowOf(s).nextStartedActivity)

        assertEquals(listOf("D", "U", "G"), b.letters.map { it.currentFace })
        assertTrue(b.letters[0].isLinked && b.letters[1].isLinked && !b.letters[2].isLinked)
        assertEquals(a.letters.map { it.x to it.y }, b.letters.map { it.x to it.y })
        assertEquals(time, b.binding.timeLabel.text.toString())
        // The points show only after the words are checked again, so they are polled.
        waitFor { b.binding.pointsLabel.text.toString() == points }
    }

    @Test
    fun swapAndHintNeedPremiumOrADemo() {
        // the start screen loads the premium state; New game opens the game
        val s = Robolectric.buildActivity(StartScreenActivity::class.java).setup().get()
        s.findViewById<View>(de.fenverio.wordmix.R.id.new_game).performClick()
        val a = start(shadowOf(s).nextStartedActivity)
        a.binding.swapMenuButton.performClick()
        // Without premium, the swap menu opens the upgrade offer and the swap buttons stay hidden.
        waitFor { a.supportFragmentManager.fragments.any { it is BuyUpgradeFragment } }
        assertFalse(a.binding.swapButtonContainer.isVisible)
        // The offer is dismissed so that the next check sees the one opened by the hint button.
        a.supportFragmentManager.fragments.filterIsInstance<BuyUpgradeFragment>().forEach { it.dismiss() }
        a.binding.hintButton.performClick()
        waitFor { a.supportFragmentManager.fragments.any { it is BuyUpgradeFragment } }
        assertFalse(a.supportFragmentManager.fragments.any { it is SuggesterDialog })
    }

    @Test
    fun swappingInADemoRemixesTheCheckedTiles() {
        // The demo flag gives nine tiles and three swaps.
        val a = start(Intent(app, GameActivity::class.java).putExtra("demo", true))
        assertEquals(9, a.letters.size)
        assertEquals("3", a.binding.swapCount.text.toString())
        a.binding.swapButton.performClick()
        assertTrue(a.binding.swapConfirmButton.isVisible)
        // Tile 0 is checked and reported to the activity; it is the tile that gets swapped.
        a.letters[0].isChecked = true
        a.onLetterCheckedChange(a.letters[0])
        // Confirming hides the confirm button and uses one of the three swaps.
        a.binding.swapConfirmButton.performClick()
        assertFalse(a.binding.swapConfirmButton.isVisible)
        assertEquals("2", a.binding.swapCount.text.toString())
    }

    @Test
    fun theHintSuggestsAWordThatApplyLinks() {
        val a = start(Intent(app, GameActivity::class.java).putExtra("demo", true))
        // Sets all nine tiles: D U G first and V on the other six.
        a.faces("D", "U", "G", "V", "V", "V", "V", "V", "V")
        a.binding.hintButton.performClick()
        waitFor { a.sheet() is SuggestionInfoFragment }
        val hint = a.sheet()!!.requireView()
        assertEquals("DUG", hint.findViewById<TextView>(R.id.text).text.toString())
        // Applying the hint links the suggested tiles, and once DUG is checked the points rise to
        // its value.
        hint.findViewById<View>(R.id.applyButton).performClick()
        waitFor { a.letters.pointsPlus == a.sum("D", "U", "G") }
        assertTrue((0..2).all { a.letters[it].isLinked })
    }

    @Test
    fun aJokerTakesTheChosenFace() {
        val a = start()
        a.faces("?")
        a.onLetterClick(a.letters[0])
        // Runs the fragment transaction that shows the picker.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.supportFragmentManager.findFragmentByTag("jokerDialog") is JokerFragment)
        a.onLetterFaceSelected(0, "E")
        assertEquals("E", a.letters[0].currentFace)
    }

    @Test
    fun wordInfoShowsTheWordAndMarksACustomWordValid() {
        val a = start()
        a.faces("G", "U", "D")
        a.drop(1, 0)
        a.drop(2, 1)
        waitFor { a.shows(-a.sum("G", "U", "D")) }
        // Clicking a tile that is part of a word shows that word's info in the bottom sheet.
        a.onLetterClick(a.letters[0])
        waitFor { a.sheet() is WordInfoFragment }
        val info = a.sheet()!!.requireView()
        assertEquals("GUD", info.findViewById<TextView>(R.id.wordTextView).text.toString())
        val add = info.findViewById<View>(R.id.addCustomWordButton)
        assertTrue(add.isVisible)
        // Marking GUD as a custom word turns its cost into a gain of the same points.
        add.performClick()
        waitFor { a.shows(a.sum("G", "U", "D")) }
    }
}
