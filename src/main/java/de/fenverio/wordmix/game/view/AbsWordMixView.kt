/*
 * An abstract OpenGL surface view that shows a pool of letter tiles on a board and turns touch
 * input into letter drags, taps, long presses, selection toggles, and board pan and pinch-zoom.
 * setup must run before anything else because it creates the renderer, takes its camera and
 * registers touch handling. setLetters then builds or rebinds one letter object per letter and
 * restarts the animation thread, which onPause stops and onResume recreates. The touch handlers
 * share mutable gesture state and report outcomes to the listener. Frames are drawn only on
 * request, through myRequestRender, which syncs every letter object's observer under the renderer
 * lock.
 */
package de.fenverio.wordmix.game.view

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.Log
import android.view.MotionEvent
import android.view.View
import de.fenverio.wordmix.dictionary.UndefinedDictionary
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.impl.English
import de.fenverio.wordmix.model.Board
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Point
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.theme.ColorThemes
import de.fenverio.wordmix.theme.Theme

/**
 * T is the concrete letter object type the subclass creates; the same type flows through the
 * object pool, the renderer and the word effects.
 */
@Suppress("LeakingThis")
abstract class AbsWordMixView<T : AbsLetterObject>(context: Context) : GLSurfaceView(context), WordMixView,
    View.OnTouchListener {
    /**
     * Assigned in setup; touch, size and timer callbacks dereference it, so they fail if they
     * arrive before setup.
     */
    private lateinit var listener: WordMixViewListener
    /**
     * Starts as an empty pool so that the equality and size checks in setLetters work before real
     * letters arrive.
     */
    lateinit var letters: LetterPool
    protected lateinit var board: Board

    /**
     * Holds one T per letter and is also the lock exposed by the lock property and taken by
     * observeAll.
     */
    val letterObjectPool = LetterObjectPool<T>()

    /**
     * Null while paused and while setLetters rebuilds the pool; both creators stop or check the
     * old thread first, so one thread runs at a time.
     */
    private var thread: AnimateThread? = null
    private var myRenderer: BaseRenderer<T>? = null

    /**
     * Shared with AnimateThread; startWordEffect adds to it while holding the list's own lock.
     */
    val effects: MutableList<AbsEffect> = ArrayList()

    /**
     * The letter group held by the primary finger; null means a background gesture or no gesture.
     */
    private var letterGroup: LetterGroup? = null
    private val density: Float = context.resources.displayMetrics.density

    private var isSelectionMode = false

    private var moveBoard = false
    /**
     * Board coordinates: during a letter drag it is the offset from the letter origin to the
     * finger, during a pan it is the finger's last board position.
     */
    private var mousePos: Point? = null

    /**
     * Stays false until the finger leaves a small dead zone, which is what separates a tap from a
     * drag.
     */
    private var hasMoved = false
    /**
     * True from a letter press until the 300 ms timer fires or the gesture ends; on release, true
     * means tap and false means long press.
     */
    private var hapticTimer = false

    internal abstract fun createRenderer(): BaseRenderer<T>
    abstract fun createLetterObject(letter: Letter, theme: Theme, letterRenderer: AbsLetterRenderer): T
    abstract fun createWordEffect(type: EffectType, word: Word, letters: List<T>): AbsEffect?

    abstract val snapLetterToAboveFinger: Boolean

    init {
        letters = LetterPool(0, UndefinedDictionary(English()))
    }

    private lateinit var camera: Camera

    /**
     * Passed to every newly created letter object; applyTheme updates it so later rebuilds use the
     * current theme.
     */
    private var theme: Theme = ColorThemes.green

    /**
     * Must be called before onResume, onSizeChanged or any touch, since those use camera, renderer
     * and listener.
     */
    fun setup(listener: WordMixViewListener, board: Board) {
        setOnTouchListener(this)

        this.listener = listener
        this.board = board

        myRenderer = createRenderer()
        camera = myRenderer!!.camera

        // GLSurfaceView requires the config chooser and debug flags to be set before setRenderer.
        setEGLConfigChooser(GLConfigChooser(2))
        debugFlags = DEBUG_CHECK_GL_ERROR

        setRenderer(myRenderer)

        // Only render when we are told to
        setRenderMode(RENDERMODE_WHEN_DIRTY)
    }

    /**
     * The thread is joined before effects are cleared, so it is no longer reading the list when it
     * empties.
     */
    override fun onPause() {
        super.onPause()
        try {
            thread?.goDown()
            thread?.join()
        } catch (ex: InterruptedException) {
            ex.printStackTrace()
        }

        effects.clear()
        thread = null
    }

    override fun onResume() {
        super.onResume()
        // setLetters may already have started a thread while paused; the null check avoids a
        // second one.
        if (thread == null) {
            thread = AnimateThread(this@AbsWordMixView, letterObjectPool, effects, camera).apply {
                start()
            }
        }
    }

    /**
     * Copied into camera.zoom on every render request; pinch-zoom keeps it within 0.3 to 2.5.
     */
    override var scale = 1.0f

    /** request to render, optionally waiting for the model matrix to be updated */
    private fun myRequestRender(waitForRender: Boolean) {
        synchronized(myRenderer!!) {
            observeAll()
            camera.zoom = scale
            if (waitForRender) camera.invalidateModelMatrix()
            super.requestRender()
        }
        if (waitForRender)
            // The wait happens outside the lock so the render thread can take it.
            camera.awaitModelMatrix(500L)
    }

    override var lastWidth = 0
    override var lastHeight = 0

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The listener redistributes letters around the camera centre in density-independent
        // units; setLetters then gets the same pool, so nothing is rebuilt, but positions are
        // committed and the thread restarts.
        if (lastWidth != w || lastHeight != h) {
            lastWidth = w
            lastHeight = h

            val allLetters = letters.asList()
            val cx = camera.centerX
            val cy = camera.centerY
            listener.onDistributeLetters(allLetters, cx, cy, w / density, h / density)
            setLetters(letters, true)
            camera.invalidateModelMatrix()

            requestRender()
        }
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // Losing focus drops the held letter and cancels the long-press timer so no stale timeout
        // fires later.
        if (!hasWindowFocus) {
            // interruption, perform cleanup

            removeCallbacks(hapticTimeoutHandler)
            hapticTimer = false

            letterGroup = null
            requestRender()
        }
    }

    private fun handlePointerMove(event: MotionEvent) {
        val letterGroup = letterGroup
        // With no held letter, a move pans or zooms the board instead.
        if (letterGroup == null) {
            // swipe
            handleBoardMoveEvent(event)
            return
        }

        if (isSelectionMode) {
            return
        }

        val mousePos = mousePos ?: return
        val p = windowToBoard(Point(event.x, event.y)) ?: return

        if (!hasMoved) {
            // p - mousePos - base is the finger's travel since the press, and moves under 44/3 ≈
            // 14.67 Manhattan units are ignored; for example travel (5,6) sums to 11 and is
            // dropped, while (10,6) sums to 16 and starts the drag and cancels the long-press
            // timer.
            if ((p - mousePos - Point(letterGroup.base.x, letterGroup.base.y)).manhattanDistance < 44f / 3f)
                return
            hasMoved = true
            hapticTimer = false
            removeCallbacks(hapticTimeoutHandler)
        }
        // Snapping places the letter origin 27.5 left and 52.25 above the finger: finger (100,200)
        // gives (72.5,147.75). Otherwise the grab offset is kept.
        val pos = if (snapLetterToAboveFinger) {
            p - Point(55 / 2f, 52.25f)
        } else {
            p - mousePos
        }
        val action = board.moveLetterGroup(letters, letterGroup, pos.x, pos.y)
        if (action != Board.Action.NONE) {
            listener.onLetterSnap(letterGroup.base, action)
        }
        requestRender()
    }

    private fun handlePrimaryPointerDown(event: MotionEvent) {
        val p = windowToBoard(Point(event.x, event.y)) ?: return
        Log.d("WordMixView", "handleFirstPointerDown($p)")

        // The hit radius grows as the view zooms out: scale 1 gives 34.375 + 44 = 78.375, scale
        // 0.5 gives 112.75.
        val letter = board.findClosestLetter(p.x, p.y, 34.375f / scale + 44f)
        if (letter == null) {
            if (!board.canMove())
                return

            // Empty space starts a pan only when the board allows moving.
            mousePos = p
            hasMoved = false
            moveBoard = true
            return
        }

        // In selection mode a press only toggles the letter and never starts a drag.
        if (isSelectionMode) {
            letter.isChecked = !letter.isChecked
            letterObjectPool.bringToFront(LetterGroup(letters, letter, false))
            requestRender()
            listener.onLetterCheckedChange(letter)
            return
        }

        mousePos = p - Point(letter.x, letter.y)

        letterGroup = LetterGroup(letters, letter, false).also {
            letterObjectPool.bringToFront(it)
        }.also {
            letterObjectPool[letter]?.setRandomRotation()
        }
        removeCallbacks(hapticTimeoutHandler)
        hapticTimer = false

        // p - mousePos equals the letter's own origin, so this moves an unlinked letter in place;
        // if the board reports an action, the press counts as a drag and no long-press timer is
        // armed.
        if (!letter.isLinked) {
            // can we slide letters immediately from this?
            val action = board.moveLetterGroup(letters, letterGroup!!, p - mousePos!!)
            if (action != Board.Action.NONE) {
                listener.onLetterSnap(letterGroup!!.base, action)
                hasMoved = true
                requestRender()
                return
            }
        }

        hasMoved = false
        hapticTimer = true
        // Arms the long-press timer; release or movement before 300 ms cancels it.
        postDelayed(hapticTimeoutHandler, 300)

        requestRender()
    }


    override val cx: Float
        get() = camera.centerX

    override val cy: Float
        get() = camera.centerY

    override fun setViewport(x: Float, y: Float, scale: Float, center: Boolean) {
        camera.setPosition(x, y, center)
        this.scale = scale
    }

    override fun setSelectionMode(selectionMode: Boolean, letters: List<Letter>?) {
        isSelectionMode = selectionMode

        if (!selectionMode) {
            // With a list, only those letters are unchecked and their observers restarted and
            // positions committed at once; with null, all letters are unchecked and the next
            // render observes them.
            if (letters != null) {
                /* we have a subset of letters being deselected */
                letters.forEach {  letter ->
                    letterObjectPool[letter]?.also { letterObject ->
                        letter.isChecked = false
                        letterObject.observer.starting = true
                        letterObject.observer.doObserve()
                        letterObject.commitPosition()
                    }
                }
            } else {
                // reset all letters to unchecked
                this.letters.forEach {
                    it.isChecked = false
                }
            }
        }
        requestRender()
    }

    override fun setLetters(letters: LetterPool, firstLoad: Boolean) {
        /* first stop the current thread */
        try {
            // The animation thread is stopped before the pool changes so it never sees a
            // half-rebuilt pool.
            thread?.goDown()
            thread?.join()
        } catch (ex: InterruptedException) {
            ex.printStackTrace()
        }

        thread = null
        letterGroup = null

        if (this.letters != letters) {
            this.letters = letters
            // A different letter count recreates every object, which needs the renderer's
            // letterRenderer; an equal count rebinds the existing objects.
            if (letters.size != letterObjectPool.size) {
                val letterRenderer = myRenderer!!.letterRenderer
                    ?: error("Required value was null.")

                letterObjectPool.clear()
                letters.forEach { letter ->
                    letterObjectPool.add(createLetterObject(letter, theme, letterRenderer))
                }
            } else {
                letterObjectPool.setLetters(letters)
            }
        }

        // On first load every observer is restarted and every position committed, so each object
        // matches its letter before the new thread starts.
        if (firstLoad) {
            letterObjectPool.forEach {
                it.observer.starting = true
            }
            observeAll()
            letterObjectPool.forEach {
                it.commitPosition()
            }
        }
        this.myRenderer!!.letters = letterObjectPool
        this.myRenderer!!.language = letters.dictionary.language

        thread = AnimateThread(this, letterObjectPool, effects, camera).apply {
            start()
        }
    }

    private fun windowToBoard(p: Point): Point? {
        // Software path inverts the view transform by hand: width 1080, density 3, scale 1, centre
        // 0 maps x = 840 to (840 - 540) / 3 = 100.
        if (myRenderer!!.isSoftwareRenderer) {
            val mview = this
            return Point(
                    (p.x - mview.width / 2f) / scale / density - mview.camera.centerX,
                    (p.y - mview.height / 2f) / scale / density - mview.camera.centerY
            )
        }

        return camera.windowToModel(p)
    }

    override fun requestRender() {
        myRequestRender(false)
    }

    override val lock: Any
        get() {
            return letterObjectPool
        }

    override fun applyTheme(theme: Theme) {
        this.theme = theme
        myRenderer!!.applyTheme(theme)
    }

    fun observeAll() {
        // pressed tells observers whether the held group is linked; only selectable objects get
        // their selection updated.
        val pressed = letterGroup?.isLinked ?: false

        synchronized(letterObjectPool) {
            for (i in 0 until letterObjectPool.size) {
                val go: T = letterObjectPool[i]
                if (go.canSelect) {
                    go.observer.setSelected(letterGroup?.isInGroup(go.letter) ?: false, pressed)
                }
                go.observer.doObserve()
                // Selected, unlinked objects have their position committed on every pass, so a
                // dragged loose letter follows the finger.
                if (go.observer.selected && !go.observer.selectionLinked) {
                    go.commitPosition()
                }
            }
        }
    }

    private fun handlePrimaryPointerUp() {
        Log.d("WordMixView", "handlePrimaryPointerUp()")

        removeCallbacks(hapticTimeoutHandler)
        camera.invalidateModelMatrix()

        val letterGroup = letterGroup
        if (letterGroup != null) {
            // After a drag, a single unlinked letter gets a fresh rotation and a linked joker is
            // reported as a click; unlinked groups are decrowded, then new words are reported.
            if (hasMoved) {
                if (!letterGroup.isGroup) {
                    if (!letterGroup.base.isLinked)
                        letterObjectPool[letterGroup.base]?.setRandomRotation()
                    else if (Language.isJoker(letterGroup.base.currentFace)) {
                        listener.onLetterClick(letterGroup.base)
                    }
                }
                if (!letterGroup.isLinked)
                    board.decrowd(letterGroup)

                listener.onNewWord(letterGroup.allNewWords, true)
            } else {
                // Without movement, a still-armed timer means a tap; otherwise the timer already
                // fired and this is a long press on the group.
                if (hapticTimer) {
                    listener.onLetterClick(letterGroup.base)
                } else {
                    listener.onLetterGroupLongPress(letterGroup.base)
                }
            }
        } else if (moveBoard && !hasMoved) {
            listener.onBackgroundClick()
        }

        hapticTimer = false
        this.letterGroup = null

        moveBoard = false

        requestRender()
    }

    private val hapticTimeoutHandler = Runnable {
        hapticTimer = false
        val lg = letterGroup ?: return@Runnable
        // A loose letter goes to the listener; if it returns true the grip is released, so later
        // moves pan the board. A linked letter grows to its whole group and selects it.
        if (!lg.base.isLinked) {
            requestRender()

            if (listener.onLetterLongPress(lg.base)) {
                letterGroup = null
            }
        } else {
            lg.addGroupMembers()
            letterObjectPool.bringToFront(lg)
            requestRender()
            listener.onGroupSelect(lg)
        }
    }

    /**
     * Finger distance in pixels at the last scale update, the base of the pinch ratio.
     */
    private var oldDist = 0f

    private fun handleSecondaryPointerDown(event: MotionEvent) {
        Log.d("WordMixView", "handleSecondaryPointerDown(pointer=${event.actionIndex})")

        if (!board.canMove())
            return

        val p = Point(event.getX(0), event.getY(0))
        val q = Point(event.getX(1), event.getY(1))
        val mp = windowToBoard((p + q) / 2f) ?: return
        oldDist = (p - q).length
        if (letterGroup == null || oldDist > 20) mousePos = mp

        // Fingers more than 20 px apart start a pinch: the held letter is dropped (decrowded if
        // unlinked) and hasMoved is set so release is not a tap.
        if (oldDist > 20) {
            moveBoard = false
            hasMoved = true
            removeCallbacks(hapticTimeoutHandler)
            hapticTimer = false
            if (letterGroup?.isLinked == false)
                board.decrowd(letterGroup!!)
            letterGroup = null
            requestRender()
        }
    }

    private fun handleSecondaryPointerUp(event: MotionEvent) {
        Log.d("WordMixView", "handleSecondaryPointerUp(pointer=${event.actionIndex})")
        // Picks the finger that stays down, 0 or 1, and continues a one-finger pan from it.
        val idx = if (event.actionIndex == 1) 0 else 1
        mousePos = windowToBoard(Point(event.getX(idx), event.getY(idx)))
        moveBoard = true
    }

    private fun handleBoardMoveEvent(event: MotionEvent) {
        if (!board.canMove())
            return

        if (event.pointerCount == 2) {
            val mp = mousePos ?: return
            val p = Point(event.getX(0), event.getY(0))
            val q = Point(event.getX(1), event.getY(1))
            val dist = (q - p).length
            val mp2 = windowToBoard((p + q) / 2f) ?: return
            camera.setPosition(
                    camera.centerX + mp2.x - mp.x,
                    camera.centerY + mp2.y - mp.y,
                    false
            )
            // The scale follows the distance ratio: oldDist 200 to 300 at scale 1 gives 1.5,
            // clamped to 0.3–2.5; below 10 px the scale is left alone.
            if (dist > 10f) {
                scale = (scale * (dist / oldDist)).coerceIn(.3f, 2.5f)
                oldDist = dist
            }

            // Waits for the new model matrix so the midpoint re-read below is in the moved
            // camera's coordinates.
            myRequestRender(true)
            mousePos = windowToBoard((p + q) / 2f)
        } else {
            if (moveBoard) {
                val mp = mousePos ?: return
                val p = windowToBoard(Point(event.x, event.y)) ?: return
                if (!hasMoved) {
                    // A one-finger pan ignores the first 55/4 = 13.75 Manhattan units of travel.
                    if ((p - mp).manhattanDistance < 55f / 4)
                        return
                    hasMoved = true
                }
                camera.setPosition(
                        camera.centerX + p.x - mp.x,
                        camera.centerY + p.y - mp.y,
                        false
                )
                myRequestRender(true)
                mousePos = windowToBoard(Point(event.x, event.y))
            }
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A press within 20 px of the top edge is consumed but starts no gesture.
                if (event.y < 20f) {
                    /* ignore touches at the very top edge of the view */
                    return true
                }
                handlePrimaryPointerDown(event)
                true
            }
            MotionEvent.ACTION_MOVE -> {
                handlePointerMove(event)
                true
            }
            MotionEvent.ACTION_UP -> {
                handlePrimaryPointerUp()
                true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                handleSecondaryPointerDown(event)
                true
            }
            MotionEvent.ACTION_POINTER_UP -> {
                handleSecondaryPointerUp(event)
                true
            }
            // A cancel resets all gesture state without reporting any click or word.
            MotionEvent.ACTION_CANCEL -> {
                removeCallbacks(hapticTimeoutHandler)
                hapticTimer = false

                letterGroup = null
                moveBoard = false
                camera.invalidateModelMatrix()
                requestRender()
                true
            }
            else -> false
        }
    }

    override fun startWordEffect(type: EffectType, word: Word) {
        val letters = buildList(word.length()) {
            word.forEach { letter ->
                letterObjectPool[letter]?.let { add(it) }
            }
        }

        // If any letter of the word has no object, no effect is started.
        if (letters.size != word.length()) {
            return
        }

        val effect = createWordEffect(type, word, letters) ?: return
        synchronized(effects) {
            effects.add(effect)
        }
    }

}
