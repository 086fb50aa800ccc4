/*
 * Shows the letter tiles of a word game board on an OpenGL ES 2.0 surface and turns touch gestures
 * into letter drags, clicks, long presses, group selection, board panning and pinch zoom. setup
 * must run first, because it creates the renderer and camera that the other methods use. Letter
 * objects live in letterObjectPool, which also serves as the exposed lock. An AnimateThread is
 * stopped and restarted around every letter swap and stopped on pause. The touch handlers share
 * the fields letterGroup, mousePos, hasMoved, hapticTimer and moveBoard from down through move to
 * up, and every redraw request first re-syncs the letter observers through observeAll.
 */
package de.fenverio.ui.game.view3d.gles20

import android.annotation.SuppressLint
import android.content.Context
import android.opengl.GLSurfaceView
import android.util.Log
import android.view.MotionEvent
import android.view.View

import de.fenverio.ui.game.view2d.gles20.FlyingStarsEffect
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
import de.fenverio.wordmix.language.impl.English
import de.fenverio.wordmix.language.isJoker
import de.fenverio.wordmix.model.Board
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Point
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.theme.ColorThemes
import de.fenverio.wordmix.theme.Theme

import java.util.ArrayList

@SuppressLint("ClickableViewAccessibility")
class WordMix3DViewGLES20(context: Context) : GLSurfaceView(context),
    WordMixView, View.OnTouchListener {

    /**
     * When true, a tap on a letter toggles its checked state instead of picking it up, and moves
     * with a held letter are ignored.
     */
    private var isSelectionMode = false
    /**
     * Set when a letter is pressed and cleared after 300 ms or on the first real drag; on release,
     * true means a short click and false without movement means a long press.
     */
    private var hapticTimer = false
    /**
     * Window-pixel distance between the two pointers at the last zoom step; the ratio of the new
     * distance to it scales the zoom.
     */
    private var oldDist = 0f
    /**
     * Set when a press hits no letter on a movable board, so one-finger moves pan the camera and a
     * release without movement counts as a background click.
     */
    private var moveBoard = false
    private lateinit var board: Board
    /**
     * Used to convert the surface size from pixels to density-independent units before letters are
     * redistributed.
     */
    private val density = context.resources.displayMetrics.density
    /**
     * Shared with the renderer and the animation thread; additions are made while holding the
     * list's monitor.
     */
    private val effects: ArrayList<AbsEffect> = ArrayList()
    private lateinit var myRenderer: WordMix3DRenderer
    private val letterObjectPool = LetterObjectPool<LetterObject>()
    /**
     * The pool itself is the lock, the same monitor observeAll holds while it walks the objects.
     */
    override val lock: Any get() = letterObjectPool
    var letters = LetterPool(0, UndefinedDictionary(English(LanguageOptions())))
    /**
     * Zoom factor kept in step with the camera; pinch zoom clamps it to 0.4..2.2, and it also
     * shrinks the letter hit radius as it grows.
     */
    override var scale = 1f
    private var theme: Theme = ColorThemes.green

    /** last touch position in board coordinates, or the touch offset to the dragged letter */
    private var mousePos: Point? = null
    override var lastWidth: Int = 0
    override var lastHeight: Int = 0
    /** whether to snap the letter a little above the finger */
    private val snapLetterToAboveFinger = true
    private lateinit var camera: Camera

    private lateinit var listener: WordMixViewListener
    /**
     * Becomes true once a gesture passes its drag threshold, a press snaps a letter, or a pinch
     * starts; release handling uses it to tell drags from clicks.
     */
    private var hasMoved = false
    /**
     * The letter or group currently held; null when nothing is held, and cleared on release,
     * cancel, focus loss, setLetters and pinch start.
     */
    private var letterGroup: LetterGroup? = null
    private var thread: AnimateThread? = null

    /**
     * Runs 300 ms after a press on a letter unless it is cancelled first. For an unlinked letter
     * it asks the listener about a long press, and a true answer drops the held group so the rest
     * of the gesture does nothing to it. For a linked letter it widens the group to all its
     * members and reports a group selection. In both cases hapticTimer is already false, so a
     * later release without movement is treated as a long press.
     */
    private val hapticTimeoutHandler = Runnable {
        hapticTimer = false

        val letterGroup = letterGroup
        if (letterGroup == null)
            return@Runnable

        if (!letterGroup.base.isLinked) {
            requestRender()

            if (listener.onLetterLongPress(letterGroup.base)) {
                this.letterGroup = null
            }
        } else {
            letterGroup.addGroupMembers()
            letterObjectPool.bringToFront(letterGroup)
            requestRender()
            // user has selected a whole group of letters
            listener.onGroupSelect(letterGroup)
        }
    }

    fun getLetterObjectPool() = letterObjectPool

    /**
     * Must be called before any size or touch event, because board, listener, renderer and camera
     * are lateinit. The EGL version and config chooser have to be set before setRenderer, and the
     * render mode only after it, as GLSurfaceView requires.
     */
    public override fun setup(listener: WordMixViewListener, board: Board) {
        setOnTouchListener(this)

        this.listener = listener
        this.board = board
        // make a new renderer to go with this surface
        myRenderer = createRenderer()
        camera = myRenderer.camera

        setEGLContextClientVersion(2)
        setEGLConfigChooser(GLConfigChooser(2))

        // Makes GLSurfaceView check for GL errors after each GL call.
        setDebugFlags(DEBUG_CHECK_GL_ERROR)
        setRenderer(myRenderer)
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    private fun createRenderer(): WordMix3DRenderer {
        return WordMix3DRenderer(context, effects, Camera(60f, 30f))
    }

    /**
     * Stops the animation thread and waits for it, then discards pending effects so that onResume
     * starts a fresh thread with none.
     */
    public override fun onPause() {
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

    public override fun onResume() {
        super.onResume()

        // A thread may already be running, because setLetters starts one too.
        if (thread == null) {
            thread = AnimateThread(this, letterObjectPool, effects, camera).apply { start() }
        }
    }

    /**
     * Runs the observer pass and the redraw request while holding the renderer's monitor, so the
     * pass cannot overlap other code that locks the renderer.
     */
    private fun myRequestRender() {
        synchronized(myRenderer) {
            observeAll()
            super.requestRender()
        }
    }

    /**
     * Only a real size change triggers redistribution, and the size is passed in
     * density-independent units: for example 1080x1920 px at density 3 gives a 360x640 area around
     * the camera centre. setLetters with the same pool keeps the existing objects but re-observes
     * and commits every position, then restarts the thread.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (lastWidth == w && lastHeight == h) {
            // the size didn't change, ignore
        } else {
            lastWidth = w
            lastHeight = h

            // when the size of the surface view changes, need to redistribute
            // all letters on the board from scratch
            listener.onDistributeLetters(letters.asList(), camera.centerX, camera.centerY, w / density, h / density)

            // then observe all letters
            setLetters(letters, true)
            requestRender()
        }

        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * Losing focus aborts any pending long press and releases the held letter, with no listener
     * callback.
     */
    public override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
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
     * Keeps scale in step with the camera zoom, so a later pinch continues from this value.
     */
    override fun setViewport(cx: Float, cy: Float, scale: Float, animate: Boolean) {
        camera.setPosition(cx, cy, animate)
        camera.setZoom(scale)
        this.scale = scale
    }

    /**
     * On leaving selection mode with a list, only letters that still have an object are unchecked,
     * and each of their observers is restarted and its position committed. Without a list, every
     * letter is unchecked, and the observers catch up in the observeAll pass run by requestRender.
     */
    override fun setSelectionMode(selectionMode: Boolean, selection: List<Letter>?) {
        isSelectionMode = selectionMode

        if (!selectionMode) {
            // clear all checked letters when going into non-selection mode
            if (selection != null) {
                for (l in selection) {
                    val lo = letterObjectPool[l] ?: continue
                    l.isChecked = false
                    lo.observer.setStarting(true)
                    lo.observer.doObserve()
                    lo.commitPosition()
                }
            } else {
                for (l in letters) l.isChecked = false
            }
        }

        requestRender()
    }

    /**
     * The animation thread is stopped first so it cannot walk the pool while it is rebuilt. The
     * pool is rebuilt only when the new LetterPool differs by equals and has a different size;
     * with an equal size the existing objects are rebound instead. With isRearranged, every
     * observer is marked as starting, one observation pass runs and every object commits its
     * position, before a new thread is started.
     */
    override fun setLetters(letters: LetterPool, isRearranged: Boolean) {
        try {
            thread?.goDown()
            thread?.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        thread = null

        // A held group may refer to letters of the previous pool, so it is dropped.
        letterGroup = null

        if (this.letters != letters) {
            this.letters = letters

            if (letters.size != letterObjectPool.size) {
                letterObjectPool.clear()
                for (l in letters) {
                    letterObjectPool.add(createLetterObject(l, theme))
                }
            } else {
                letterObjectPool.setLetters(letters)
            }
        }
        if (isRearranged) {
            // observe all marked letters
            for (o in letterObjectPool) {
                o.observer.setStarting(true)
            }
            observeAll()
            for (o in letterObjectPool) {
                o.commitPosition()
            }
        }
        myRenderer.setLetters(letterObjectPool)
        myRenderer.setLanguage(letters.dictionary.language)
        thread = AnimateThread(this, letterObjectPool, effects, camera)
        thread?.start()
    }

    /**
     * Needs myRenderer, so it can only run after setup; it uses the theme current at creation
     * time.
     */
    private fun createLetterObject(letter: Letter, theme: Theme): de.fenverio.ui.game.view3d.gles20.LetterObject {
        return de.fenverio.ui.game.view3d.gles20.LetterObject(letter, theme, myRenderer.letterRenderer)
    }

    /**
     * Converts x/y from window to board model coordinate space
     *
     * @param p a point in window coordinate space
     * @return a point in model coordinate space
     */
    private fun windowToBoard(p: Point): Point {
        return camera.windowToModel(p)
    }

    override fun requestRender() {
        myRequestRender()
    }

    /**
     * The stored theme is applied to letter objects created later by setLetters.
     */
    override fun applyTheme(theme: Theme) {
        this.theme = theme
        myRenderer.applyTheme(theme)
    }

    /**
     * Updates the selection state of all letter objects and lets their
     * observers follow the letters.
     */
    private fun observeAll() {
        // A held group marks its members as selected, with isMove passing on whether the group is
        // linked. Every object is observed on each pass, and selected unlinked objects commit
        // their position on every pass.
        val isMove = letterGroup?.isLinked ?: false
        var i: Int
        synchronized(letterObjectPool) {
            i = 0
            val len = letterObjectPool.size
            while (i < len) {
                val lo = letterObjectPool[i]
                if (lo.canSelect) {
                    val g = letterGroup?.isInGroup(lo.letter) ?: false
                    lo.observer.setSelected(g, isMove)
                }
                lo.observer.doObserve()

                //might get a new position
                if (lo.observer.selected && !lo.observer.selectionLinked) {
                    lo.commitPosition()
                }
                ++i
            }
        }
    }


    /**
     * The hit radius is 34.375/scale + 44 board units, for example 78.375 at scale 1, 112.75 at
     * scale 0.5 and 61.19 at scale 2. A miss starts panning if the board can move. A hit on a
     * letter outside selection mode records the finger's offset from the letter, brings its group
     * to the front and starts the 300 ms long-press timer unless the press itself snaps the
     * letter.
     */
    private fun handlePrimaryPointerDown(event: MotionEvent) {
        val p = windowToBoard(Point(event.x, event.y))
        Log.d("WordMixView", "handleFirstPointerDown($p)")

        val tile = board.findClosestLetter(p.x, p.y, 34.375f / scale + 44)
        if (tile == null) {
            if (!board.canMove())
                return

            mousePos = p
            hasMoved = false
            moveBoard = true
        } else {
            // in selection mode, toggle the checked state of the letter
            if (isSelectionMode) {
                tile.isChecked = !tile.isChecked

                // move the letter to the front for correct z-order of letters
                letterObjectPool.bringToFront(LetterGroup(letters, tile, false))
                requestRender()

                listener.onLetterCheckedChange(tile)
            } else {
                val down = p - Point(tile.x, tile.y)
                mousePos = down
                letterGroup = LetterGroup(letters, tile, false).also {
                    // move the selection group to the front of the rendering for correct z-order of letters
                    letterObjectPool.bringToFront(it)
                }

                letterObjectPool[tile]?.setRandomRotation()

                removeCallbacks(hapticTimeoutHandler)
                hapticTimer = false

                if (!tile.isLinked) {
                    // p - down is the letter's own position, so this asks the board to place the
                    // group where it already is; any action other than NONE is treated as a snap
                    // and counts as movement.
                    val action = board.moveLetterGroup(letters, letterGroup!!, p - down)
                    // the letter was snapped
                    if (action != Board.Action.NONE) {
                        listener.onLetterSnap(letterGroup!!.base, action)
                        hasMoved = true
                        requestRender()
                        return
                    }
                }
                hasMoved = false
                hapticTimer = true
                postDelayed(hapticTimeoutHandler, 300)
                requestRender()
            }
        }
    }

    /**
     * After a drag, a single unlinked letter gets a new random rotation, and a single linked joker
     * is reported as a click. Then an unlinked group is decrowded, while a linked one reports its
     * new words. Without movement, a still-pending timer means a click and an expired one means a
     * group long press. All gesture state is reset afterwards in every case.
     */
    private fun handlePrimaryPointerUp() {
        Log.d("WordMixView", "handlePrimaryPointerUp()")
        removeCallbacks(hapticTimeoutHandler)

        val lg = letterGroup
        when {
            lg != null -> when {
                hasMoved -> {
                    if (!lg.isGroup) {
                        if (!lg.base.isLinked) {
                            // rotate the letter to a new position
                            letterObjectPool[lg.base]?.setRandomRotation()
                        } else if (lg.base.currentFace.isJoker) {
                            // linked joker: call click listener
                            listener.onLetterClick(lg.base)
                        }
                    }

                    if (!lg.isLinked) {
                        board.decrowd(lg)
                    } else {
                        listener.onNewWord(lg.getAllNewWords(), true)
                    }
                }
                hapticTimer -> {
                    // this is a very short click. call the click listener.
                    listener.onLetterClick(lg.base)
                }
                else -> {
                    // this is a long click. call the group long press listener.
                    listener.onLetterGroupLongPress(lg.base)
                }
            }
            moveBoard -> {
                if (!hasMoved) {
                    // this is a click on the background. inform listener.
                    listener.onBackgroundClick()
                }
            }
        }

        hapticTimer = false
        letterGroup = null
        moveBoard = false
        requestRender()
    }

    /**
     * If the two pointers are more than 20 px apart, the gesture becomes a pinch: the press is
     * cancelled, an unlinked held group is decrowded and released, and hasMoved is set so the
     * final release is not taken as a click. The midpoint in board coordinates becomes the anchor,
     * unless a letter is held and the fingers are close together, in which case the letter offset
     * in mousePos is kept.
     */
    private fun handleSecondaryPointerDown(event: MotionEvent) {
        Log.d("WordMixView", "handleSecondaryPointerDown(pointer=${event.actionIndex})")

        if (!board.canMove())
            return

        val a = Point(event.getX(0), event.getY(0))
        val b = Point(event.getX(1), event.getY(1))

        oldDist = (a - b).length
        if (letterGroup == null || oldDist > 20f) mousePos = windowToBoard((a + b) / 2f)

        if (oldDist > 20f) {
            moveBoard = false
            hasMoved = true

            removeCallbacks(hapticTimeoutHandler)
            hapticTimer = false

            letterGroup?.takeIf { !it.isLinked }?.let {
                board.decrowd(it)
            }

            letterGroup = null
            requestRender()
        }
    }

    /**
     * Picks the pointer that stays down, re-anchors mousePos to it and switches to panning.
     */
    private fun handleSecondaryPointerUp(event: MotionEvent) {
        Log.d("WordMixView", "handleSecondaryPointerUp(pointer=${event.actionIndex})")
        val i = if (event.actionIndex == 1) 0 else 1

        mousePos = windowToBoard(Point(event.getX(i), event.getY(i)))
        moveBoard = true
    }

    /**
     * With two pointers the camera shifts so the board point under the old midpoint follows the
     * new midpoint. The zoom changes by the ratio of finger distances, for example 200 px to 300
     * px turns scale 1 into 1.5, and is clamped. With one pointer, panning starts only after a
     * Manhattan distance of 55/4 = 13.75 board units. The anchor is recomputed after each camera
     * change, because the same window point then maps to a different board point.
     */
    private fun handleBoardMoveEvent(event: MotionEvent) {
        if (!board.canMove())
            return

        if (event.pointerCount == 2) {
            // zooming with two pointers
            val mousePos = mousePos ?: return
            val a = Point(event.getX(0), event.getY(0))
            val b = Point(event.getX(1), event.getY(1))

            val p = (b - a).length
            val f = windowToBoard((a + b) / 2f)

            camera.setPosition(
                camera.centerX + f.x - mousePos.x,
                camera.centerY + f.y - mousePos.y,
                false
            )

            // Distances of 10 px or less are skipped, and oldDist is left unchanged, so nearly
            // touching fingers do not produce an extreme ratio.
            if (p > 10f) {
                scale *= p / oldDist
                scale = scale.coerceIn(0.4f, 2.2f)
                oldDist = p
            }

            camera.setZoom(scale)

            myRequestRender()

            this.mousePos = windowToBoard((a + b) / 2f)

        } else if (moveBoard) {
            // regular dragging with one pointer
            val mousePos = mousePos ?: return
            val p = windowToBoard(Point(event.x, event.y))
            if (!hasMoved) {
                val d = p - mousePos
                if (d.manhattanDistance < 55 / 4f) return
                hasMoved = true
            }

            camera.setPosition(
                camera.centerX + p.x - mousePos.x,
                camera.centerY + p.y - mousePos.y,
                false
            )
            myRequestRender()

            this.mousePos = windowToBoard(Point(event.x, event.y))
        }
    }

    /**
     * With no held letter, a move goes to board panning. Otherwise p - down is where the letter
     * origin would follow the finger, and subtracting the base position gives the displacement
     * since the press; it must reach a Manhattan distance of 55/3.75, about 14.67 board units,
     * before dragging starts and the long-press timer is cancelled.
     */
    private fun handlePointerMove(event: MotionEvent) {
        val lg = letterGroup
        if (lg == null) {
            handleBoardMoveEvent(event)
        } else {
            if (isSelectionMode)
                return

            val down = mousePos ?: return
            val p = windowToBoard(Point(event.x, event.y))

            if (!hasMoved) {
                // small movements are ignored
                val d = p - down
                if (d.minus(
                        Point(
                            lg.base.x,
                            lg.base.y
                        )
                    ).manhattanDistance < 55 / 3.75f
                ) return
                hasMoved = true
                hapticTimer = false
                removeCallbacks(hapticTimeoutHandler)
            }

            // Places the letter origin 27.5 units left of the finger and 52.25 units above it, so
            // the tile shows above the fingertip rather than under it.
            val destination = if (snapLetterToAboveFinger)
                p - Point(55 / 2f, 52.25f)
            else
                p - down

            val action = board.moveLetterGroup(letters, lg, destination.x, destination.y)
            if (action != Board.Action.NONE) {
                listener.onLetterSnap(lg.base, action)
            }

            requestRender()
        }
    }

    /**
     * Every handled action returns true; any other action returns false. A down event within 20 px
     * of the top edge is consumed without starting a press. Cancel resets the gesture like a
     * release, but makes no listener callbacks.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // ignore touches at the very top edge
                if (event.y < 20) return true
                handlePrimaryPointerDown(event)
            }

            MotionEvent.ACTION_POINTER_DOWN -> handleSecondaryPointerDown(event)

            MotionEvent.ACTION_UP -> handlePrimaryPointerUp()

            MotionEvent.ACTION_POINTER_UP -> handleSecondaryPointerUp(event)

            MotionEvent.ACTION_MOVE -> handlePointerMove(event)

            MotionEvent.ACTION_CANCEL -> {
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

    /**
     * The when is used as an expression, so every EffectType needs a branch; NEW_WORD deliberately
     * yields no effect.
     */
    private fun createWordEffect(effectType: EffectType, word: Word, positions: List<de.fenverio.ui.game.view3d.gles20.LetterObject>): AbsEffect? {
        return when (effectType) {
            EffectType.NEW_WORD ->
                null
            EffectType.NEW_DISTINCT_WORD ->
                FlyingStarsEffect(positions, true, myRenderer.starRenderer)
            EffectType.HINT ->
                WordSuggestionEffect(word, positions, board, this)
        }
    }

    /**
     * An effect starts only if every letter of the word still has an object, the word has more
     * than one letter and it is a valid word. The effects list is shared with the renderer and the
     * animation thread, so additions lock it.
     */
    override fun startWordEffect(type: EffectType, word: Word) {
        val len = word.length()

        val positions: MutableList<de.fenverio.ui.game.view3d.gles20.LetterObject> = ArrayList<de.fenverio.ui.game.view3d.gles20.LetterObject>()
        for (l in word) {
            // was the letter already removed again?
            val lo = letterObjectPool[l] ?: continue
            positions.add(lo)
        }
        if (positions.size != len) return
        if (positions.size == 1) return
        if (!word.isWord) return

        val effect = createWordEffect(type, word, positions) ?: return
        synchronized(effects) { effects.add(effect) }
    }
}
