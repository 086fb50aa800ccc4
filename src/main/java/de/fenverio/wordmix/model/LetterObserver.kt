package de.fenverio.wordmix.model

/**
 * An observer to observe a specific letter inside a [LetterPool]
 *
 * @param letter The [Letter] to observe
 * @param eventListener The event listener to dispatch the events to. Must not be `null`
 */
class LetterObserver(private val letter: Letter, private val eventListener: EventListener) {

    private var lastX: Float
    private var lastY: Float
    private var lastFace: String
    private var lastLinked: Boolean

    /**
     * `true`, if the [Letter] is currently selected by the user
     */
    var selected: Boolean = false
        private set
    private var lastChecked: Boolean = false
    private var nextSelected: Boolean = false
    private var nextSelectionLinked: Boolean = false
    private var starting: Boolean = false

    var selectionLinked: Boolean = false
        private set

    init {
        lastX = letter.x
        lastY = letter.y
        lastFace = letter.currentFace
        lastLinked = letter.isLinked
        // The last values are seeded from the letter, then a forced pass sends the listener the
        // full initial state.
        doObserve(true)
    }

    /**
     * Call to observe the [Letter] and dispatch events to [EventListener]
     *
     * @param force if `true`, events will be dispatched even if there is no new information about the [Letter]
     */
    fun doObserve(force: Boolean= false) {
        if (lastFace != letter.currentFace || force) {
            eventListener.onFaceChanged(this, letter)
            lastFace = letter.currentFace
        }
        if (letter.x != lastX || letter.y != lastY || force) {
            eventListener.onMoved(this, letter, letter.x, letter.y)
            lastX = letter.x
            lastY = letter.y
        }
        // Unlike the other events this one is not forced. Because lastChecked starts false, a
        // letter that is already checked fires on the first pass.
        if (letter.isChecked != lastChecked) {
            lastChecked = letter.isChecked
            eventListener.onCheckedChange(this, letter, lastChecked)
        }
        // selected is updated only after the callback, so inside onSelected it still holds the old
        // value, the same one passed as wasSelected.
        if (selected != nextSelected || selectionLinked != nextSelectionLinked || force) {
            eventListener.onSelected(this, letter, nextSelected, selected, nextSelectionLinked)
            selected = nextSelected
            selectionLinked = nextSelectionLinked
        }
        if (letter.isLinked != lastLinked || force) {
            eventListener.onLinked(this, letter, letter.isLinked)
            lastLinked = letter.isLinked
        }
        if (starting) {
            // This is cleared before dispatch, so onStarted fires once per setStarting(true).
            starting = false
            eventListener.onStarted(this, letter)
        }
    }

    /**
     * This only stages the selection, which takes effect on the next doObserve. The linked flag is
     * always false when the letter is not selected.
     */
    fun setSelected(isSelected: Boolean, isSelectionLinked: Boolean) {
        nextSelected = isSelected
        nextSelectionLinked = if (isSelected) isSelectionLinked else false
    }

    fun setStarting(starting: Boolean) {
        this.starting = starting
    }

    /**
     * The interface to listen for events on a [Letter]
     */
    interface EventListener {
        fun onCheckedChange(observer: LetterObserver, letter: Letter, isChecked: Boolean)
        fun onFaceChanged(observer: LetterObserver, letter: Letter)
        fun onLinked(observer: LetterObserver, letter: Letter, isLinked: Boolean)
        fun onMoved(observer: LetterObserver, letter: Letter, x: Float, y: Float)
        fun onSelected(observer: LetterObserver, letter: Letter, isSelected: Boolean, wasSelected: Boolean, isSelectionLinked: Boolean)
        fun onStarted(observer: LetterObserver, letter: Letter)
    }
}
