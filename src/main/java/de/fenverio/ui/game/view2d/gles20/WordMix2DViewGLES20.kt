/*
 * Draws the word-mix board with OpenGL ES 2.0 and turns touches into letter drags, letter
 * selection, board panning and pinch zoom. setup must run before anything else, because it creates
 * the renderer and camera that the other methods use. onResume and setLetters start an
 * AnimateThread that shares letterObjectPool, effects and the camera, and onPause and setLetters
 * stop and join that thread first. onTouch sends each event to a pointer handler; the handlers
 * keep the gesture state in fields and report outcomes to the WordMixViewListener. Every render
 * request first updates all letter observers through observeAll.
 */
package de.fenverio.ui.game.view2d.gles20

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.Log
import android.view.MotionEvent
import android.view.View
import de.fenverio.view.AbsEffect
import de.fenverio.view.AnimateThread
import de.fenverio.view.EffectType
import de.fenverio.view.GLConfigChooser
import de.fenverio.view.LetterObjectPool
import de.fenverio.view.WordMixView
import de.fenverio.view.WordMixViewListener
import de.fenverio.view.gles20.Camera
import de.fenverio.wordmix.dictionary.UndefinedDictionary
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.isJoker
import de.fenverio.wordmix.language.impl.English
import de.fenverio.wordmix.model.Board
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Point
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.theme.ColorThemes
import de.fenverio.wordmix.theme.Theme

class WordMix2DViewGLES20(context: Context) : GLSurfaceView(context), WordMixView, View.OnTouchListener {
    /**
     * Pixels per dp, used in onSizeChanged to pass the listener the view size in dp.
     */
    private val density = resources.displayMetrics.density

    /**
     * Set only in setup, so any method that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var myRenderer: WordMix2DRenderer
    private lateinit var camera: Camera
    /**
     * Shared with the renderer and AnimateThread; startWordEffect adds to it under its own lock,
     * and onPause empties it once the thread has stopped.
     */
    private val effects = mutableListOf<AbsEffect>()
    private lateinit var listener: WordMixViewListener
    private lateinit var board: Board
    val letterObjectPool = LetterObjectPool<LetterObject>()
    private var thread: AnimateThread? = null
    private var theme: Theme = ColorThemes.green
    override var lastWidth = 0
    override var lastHeight = 0
    /**
     * Given a value in init so that onSizeChanged has a pool to distribute before setLetters
     * supplies one.
     */
    var letters: LetterPool
    override var scale: Float = 1f

    /**
     * While true, a press toggles a letter's checked state instead of starting a drag.
     */
    private var isSelectionMode = false
    /**
     * Whether the current gesture has passed its drag threshold; on release this separates a click
     * from a drop.
     */
    private var hasMoved = false
    /**
     * The letter or group held by the primary finger, or null when the finger is on the background
     * or no gesture is active.
     */
    private var letterGroup: LetterGroup? = null
    /**
     * For a letter drag, the finger's offset from the letter origin in board units; for a board
     * pan, the last finger position on the board.
     */
    private var mousePos: Point? = null
    private var moveBoard = false
    private var snapLetterToAboveFinger = false


    init {
        letters = LetterPool(0, UndefinedDictionary(English(LanguageOptions())))
    }

    /**
     * GLSurfaceView needs the client version and config chooser set before setRenderer, and the
     * render mode set after it, so these steps must stay in this order.
     */
    override fun setup(listener: WordMixViewListener, board: Board) {
        setOnTouchListener(this)
        this.listener = listener
        this.board = board
        myRenderer = WordMix2DRenderer(context, effects, Camera(90f, 30f))

        camera = myRenderer.camera
        setEGLContextClientVersion(2)
        setEGLConfigChooser(GLConfigChooser(2))
        debugFlags = DEBUG_CHECK_GL_ERROR
        setRenderer(myRenderer)
        renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
    }

    /**
     * The thread is joined before effects is cleared, so it can no longer touch the list; setting
     * it to null lets onResume start a new one.
     */
    override fun onPause() {
        super.onPause()
        try {
            thread?.goDown()
            thread?.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        effects.clear()
        thread = null
    }

    override fun onResume() {
        super.onResume()
        // setLetters may already have started a thread, so a new one starts only when none is
        // running.
        if (thread == null) {
            thread = AnimateThread(this, letterObjectPool, effects, camera).apply { start() }
        }
    }

    private fun myRequestRender() {
        // Observers are updated while the renderer's monitor is held, so code that locks the same
        // renderer sees them all updated together.
        synchronized(myRenderer) {
            observeAll()
            super.requestRender()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Runs only on a real size change. For example, 1080 px at density 2.75 reaches the
        // listener as about 392.7 dp. setLetters then recommits the letter positions and restarts
        // the thread.
        if (lastWidth != w || lastHeight != h) {
            lastWidth = w
            lastHeight = h

            listener.onDistributeLetters(
                letters.asList(),
                camera.centerX,
                camera.centerY, w / density, h / density
            )
            setLetters(letters, true)
            requestRender()
        }
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // Losing focus cancels the pending long press and drops the held group, so no drag stays
        // attached to a finger the view will not hear from again.
        if (!hasWindowFocus) {
            removeCallbacks(hapticTimeoutHandler)
            hapticTimer = false
            letterGroup = null
            requestRender()
        }
    }

    override val cx: Float
        get() = camera.centerX

    override val cy: Float
        get() = camera.centerY

    /**
     * Finger distance in pixels at the last applied zoom step; each pinch move scales by the ratio
     * to this value.
     */
    private var oldDist = 0f

    private fun handlePointerMove(event: MotionEvent) {
        val group = letterGroup
        // With no letter held, moves pan or zoom the board instead.
        if (group == null) {
            handleBoardMoveEvent(event)
            return
        }

        // if we're in selection mode, don't allow drag-n-drop
        if (isSelectionMode) return

        var mouse = mousePos ?: return
        val window = Point(event.x, event.y).windowToBoard()
        if (!hasMoved) {
            // Measures how far the letter would move from its current base. Below 14.666667 in
            // Manhattan distance nothing moves, so a shaky tap stays a tap. For example, 8 + 5 =
            // 13 is ignored, while 10 + 6 = 16 starts the drag.
            val dist = (window - mouse) - Point(group.base.x, group.base.y)
            if (dist.manhattanDistance < 14.666667f) return

            hasMoved = true
            // Once a drag starts, the pending long press no longer applies.
            hapticTimer = false
            removeCallbacks(hapticTimeoutHandler)
        }
        if (snapLetterToAboveFinger) {
            // keep the letter above the finger
            mouse = Point(27.5f, 52.25f)
            val target = window - mouse
            // The board decides the final position; any action other than NONE, such as a snap, is
            // reported.
            val action = board.moveLetterGroup(letters, group, target.x, target.y)
            if (action != Board.Action.NONE)
                listener.onLetterSnap(group.base, action)
        } else {
            val target = window - mouse
            val action = board.moveLetterGroup(letters, group, target.x, target.y)
            if (action != Board.Action.NONE)
                listener.onLetterSnap(group.base, action)
        }

        requestRender()
    }

    /**
     * True while the 300 ms long-press callback is pending. On release, true means a short tap and
     * false means the callback already fired.
     */
    private var hapticTimer = false
    /**
     * Fires 300 ms after a press that was not cancelled. A linked letter expands to its whole
     * group and is reported as a group selection. Otherwise the long press is reported, and the
     * letter is released if the listener returns true.
     */
    private val hapticTimeoutHandler = Runnable {
        hapticTimer = false
        val group = letterGroup ?: return@Runnable
        if (group.base.isLinked) {
            group.addGroupMembers()
            letterObjectPool.bringToFront(group)
            requestRender()

            listener.onGroupSelect(group)
        } else {
            requestRender()
            if (listener.onLetterLongPress(group.base))
                letterGroup = null
        }
    }

    private fun handlePrimaryPointerDown(event: MotionEvent) {
        val w = Point(event.x, event.y).windowToBoard()
        Log.d("WordMixView", "handleFirstPointerDown($w)")
        // The search radius shrinks as the view zooms in: 78.375 at scale 1, about 61.2 at scale
        // 2, and about 129.9 at scale 0.4.
        val letter = board.findClosestLetter(w.x, w.y, 34.375f / scale + 44f)

        if (letter == null) {
            // pressed on the background
            if (!board.canMove()) return

            // A background press only arms panning; mousePos keeps the board point under the
            // finger.
            moveBoard = true
            mousePos = w
            hasMoved = false
            return
        }

        if (isSelectionMode) {
            // change the selection status of the letter
            letter.isChecked = !letter.isChecked
            letterObjectPool.bringToFront(LetterGroup(letters, letter, false))
            requestRender()
            listener.onLetterCheckedChange(letter)
            return
        }

        // the coordinates of the finger, relative to the letter position
        val mouse = w - Point(letter.x, letter.y)
        mousePos = mouse
        val group = LetterGroup(letters, letter, false).also { letterGroup = it }
        letterObjectPool.bringToFront(group)
        letterObjectPool[letter]?.setRandomRotation()

        removeCallbacks(hapticTimeoutHandler)
        hapticTimer = false

        // calculate where the letter is going to move to
        if (!letter.isLinked) {
            val action = board.moveLetterGroup(letters, group, w - mouse)
            if (action != Board.Action.NONE) {
                listener.onLetterSnap(group.base, action)
                hasMoved = true
                requestRender()
                return
            }
        }

        // Otherwise the long press is armed, and a release before it fires counts as a click.
        hasMoved = false
        hapticTimer = true
        postDelayed(hapticTimeoutHandler, 300)
        requestRender()
    }

    override fun setViewport(cx: Float, cy: Float, scale: Float, animate: Boolean) {
        camera.setPosition(cx, cy, animate)
        camera.setZoom(scale)
        // The stored scale is where the next pinch zoom starts from.
        this.scale = scale
    }

    override fun setSelectionMode(selectionMode: Boolean, selection: List<Letter>?) {
        isSelectionMode = selectionMode
        // Leaving selection mode unchecks letters. With an explicit selection, each of those
        // letters also restarts its observer and commits its position; without one, every letter
        // in the pool is only unchecked.
        if (!selectionMode) {
            // clear old state
            if (selection != null)
                for (l in selection) {
                    val o = letterObjectPool[l] ?: continue
                    l.isChecked = false
                    o.observer.setStarting(true)
                    o.observer.doObserve()
                    o.commitPosition()
                }
            else
                for (l in letters) l.isChecked = false
        }
        requestRender()
    }

    override fun setLetters(letters: LetterPool, isRearranged: Boolean) {
        // The animate thread is stopped before the pool changes, so it never runs over a
        // half-rebuilt pool; the held group is dropped because it may refer to the old letters.
        try {
            thread?.goDown()
            thread?.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        thread = null
        letterGroup = null

        if (this.letters != letters) {
            this.letters = letters
            // When the count differs, the objects are rebuilt with the current theme; with the
            // same count, the existing objects are bound to the new letters.
            if (letters.size != letterObjectPool.size) {
                // reset all letter objects if the count has changed
                letterObjectPool.clear()

                for (l in letters) {
                    letterObjectPool.add(createLetterObject(l, theme))
                }
            } else {
                // or simply set the letters of the existing objects in the objectPool
                letterObjectPool.setLetters(letters)
            }
        }

        // Each observer is marked as starting, observed once, then committed, so every object
        // takes its letter's new position.
        if (isRearranged) {
            for (l in letterObjectPool) l.observer.setStarting(true)
            observeAll()
            for (l in letterObjectPool) l.commitPosition()
        }
        myRenderer.setLetters(letterObjectPool)
        myRenderer.setLanguage(letters.dictionary.language)

        // A new thread starts on every call, including when the pool itself did not change.
        thread = AnimateThread(this, letterObjectPool, effects, camera).also { it.start() }
    }

    private fun createLetterObject(letter: Letter, theme: Theme): LetterObject {
        return LetterObject(letter, theme, myRenderer.letterRenderer)
    }


    private fun Point.windowToBoard(): Point {
        return camera.windowToModel(this)
    }

    /**
     * Every render request, from this view or from outside, goes through observeAll under the
     * renderer lock.
     */
    override fun requestRender() {
        myRequestRender()
    }

    /**
     * The same monitor that observeAll holds while it walks the pool.
     */
    override val lock: Any get() = letterObjectPool

    override fun applyTheme(theme: Theme) {
        // New letter objects pick up this theme through createLetterObject; the renderer applies
        // it to what it draws.
        this.theme = theme
        myRenderer.applyTheme(theme)
    }

    private fun observeAll() {
        // Selectable objects are marked as selected if they belong to the held group. A selected
        // object outside a linked selection commits its position immediately.
        val isLinked = letterGroup?.isLinked == true

        synchronized(letterObjectPool) {
            for (index in 0 until letterObjectPool.size) {
                val o = letterObjectPool[index]
                if (o.canSelect)
                    o.observer.setSelected(letterGroup?.isInGroup(o.letter) == true, isLinked)
                o.observer.doObserve()
                if (o.observer.selected && !o.observer.selectionLinked) o.commitPosition()
            }
        }
    }

    private fun handlePrimaryPointerUp() {
        Log.d("WordMixView", "handlePrimaryPointerUp()")
        removeCallbacks(hapticTimeoutHandler)
        val group = letterGroup
        if (group != null) {
            // After a drag, a single unlinked letter gets a new rotation and a single linked joker
            // counts as a click. An unlinked group is then decrowded, while a linked one reports
            // its new words.
            if (hasMoved) {
                // new rotation when dropped unlinked, click a linked joker
                if (!group.isGroup) {
                    if (!group.base.isLinked)
                        letterObjectPool[group.base]?.setRandomRotation()
                    else if (group.base.currentFace.isJoker)
                        listener.onLetterClick(group.base)
                }

                // drop the letter
                if (!group.isLinked)
                    board.decrowd(group)
                else
                    listener.onNewWord(group.getAllNewWords(), true)

            } else {
                // Without a drag, a pending timer means a quick tap (a click); an expired one
                // means the long press already fired.
                if (hapticTimer) {
                    listener.onLetterClick(group.base)
                } else
                    listener.onLetterGroupLongPress(group.base)
            }
        } else if (moveBoard && !hasMoved) {
            listener.onBackgroundClick()
        }

        // Gesture state is reset so the next ACTION_DOWN starts clean.
        hapticTimer = false
        letterGroup = null
        moveBoard = false

        requestRender()
    }

    private fun handleSecondaryPointerDown(event: MotionEvent) {
        Log.d("WordMixView", "handleSecondaryPointerDown(pointer=" + event.actionIndex + ")")
        if (!board.canMove()) return

        // first, store the position of the center of both fingers
        val p1 = Point(event.getX(0), event.getY(0))
        val p2 = Point(event.getX(1), event.getY(1))

        // store their distance to handle zooming
        oldDist = (p1 - p2).length
        // With fingers more than 20 px apart a pinch starts: panning stops, the held letter is
        // decrowded if unlinked, and the hold is dropped. mousePos becomes the midpoint on the
        // board.
        if (letterGroup == null || oldDist > 20) mousePos = ((p1 + p2) / 2f).windowToBoard()
        if (oldDist > 20) {

            // stop moving the board
            moveBoard = false
            // start zooming
            hasMoved = true

            // cancel everything
            removeCallbacks(hapticTimeoutHandler)
            hapticTimer = false
            val group = letterGroup
            if (group != null && !group.isLinked) {
                board.decrowd(group)
            }
            letterGroup = null

            requestRender()
        }
    }

    private fun handleSecondaryPointerUp(event: MotionEvent) {
        Log.d("WordMixView", "handleSecondaryPointerUp(pointer=" + event.actionIndex + ")")
        // Picks a finger that stays down: pointer 0 when pointer 1 lifts, otherwise pointer 1.
        // Resetting mousePos to it lets panning continue without a jump.
        val index = if (event.actionIndex == 1) 0 else 1

        mousePos = Point(event.getX(index), event.getY(index)).windowToBoard()
        moveBoard = true
    }

    private fun handleBoardMoveEvent(event: MotionEvent) {
        if (!board.canMove()) return

        // The board pans by the movement of the finger midpoint and zooms by the change in finger
        // distance.
        if (event.pointerCount == 2) {
            // dragging by two fingers
            val mouse = mousePos ?: return

            val p1 = Point(event.getX(0), event.getY(0))
            val p2 = Point(event.getX(1), event.getY(1))

            // get the distance between the fingers
            val dist = (p2 - p1).length

            val o = ((p1 + p2) / 2f).windowToBoard()
            val dx = o.x - mouse.x
            val dy = o.y - mouse.y

            // move the board by the difference of the center of the fingers
            camera.setPosition(camera.centerX + dx, camera.centerY + dy, false)
            // zoom the board by the ratio of the distances
            if (dist > 10) {
                scale *= dist / oldDist
                scale = scale.coerceIn(.4f, 2.2f)
                oldDist = dist
            }
            camera.setZoom(scale)

            myRequestRender()
            // Recomputed after the camera moves, so the next delta is measured in the new view.
            mousePos = ((p1 + p2) / 2f).windowToBoard()
        } else if (moveBoard) {
            val mouse = mousePos ?: return

            val o = Point(event.x, event.y).windowToBoard()
            if (!hasMoved) {
                val dist = (o - mouse).manhattanDistance
                // A single-finger pan starts only after a Manhattan movement of 13.75 board units.
                if (dist < 11f * 1.25f) return
                hasMoved = true
            }

            val dx = o.x - mouse.x
            val dy = o.y - mouse.y

            // move the board to the absolute location of the mouse pos
            camera.setPosition(camera.centerX + dx, camera.centerY + dy, false)
            myRequestRender()

            // calculate the absolute location of the mouse on the board
            mousePos = Point(event.x, event.y).windowToBoard()
        }
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A press in the top 20 px is consumed but starts no gesture; actions not listed
                // below return false and are left to other handlers.
                if (event.y < 20) return true
                handlePrimaryPointerDown(event)
            }
            MotionEvent.ACTION_POINTER_DOWN -> handleSecondaryPointerDown(event)

            MotionEvent.ACTION_MOVE -> handlePointerMove(event)
            MotionEvent.ACTION_UP -> handlePrimaryPointerUp()
            MotionEvent.ACTION_POINTER_UP -> handleSecondaryPointerUp(event)

            MotionEvent.ACTION_CANCEL -> {
                // A cancel drops the gesture without any click, drop or word report.
                removeCallbacks(hapticTimeoutHandler)
                hapticTimer = false
                letterGroup = null
                moveBoard = false
                requestRender()
            }
            else -> return false
        }

        return true
    }

    private fun createWordEffect(type: EffectType, word: Word, letters: List<LetterObject>): AbsEffect? {
        return when (type) {
            EffectType.HINT -> WordSuggestionEffect(word, letters, board, this)
            EffectType.NEW_DISTINCT_WORD -> FlyingStarsEffect(letters, false, myRenderer.starRenderer)
            // Plain new words get no effect, so startWordEffect adds nothing for them.
            EffectType.NEW_WORD -> null
        }
    }

    override fun startWordEffect(type: EffectType, word: Word) {
        val letters = mutableListOf<LetterObject>()

        for (letter in word) {
            val l = letterObjectPool[letter] ?: continue
            letters.add(l)
        }

        // An effect is added only when every letter has an object, the word has more than one
        // letter, and it is a valid word.
        if (letters.size != word.length()) return
        if (letters.size == 1) return
        if (!word.isWord) return

        val effect = createWordEffect(type, word, letters) ?: return
        synchronized(effects) {
            effects.add(effect)
        }
    }
}
