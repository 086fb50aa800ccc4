/*
 * Models one letter tile on a board where tiles snap together into horizontal and vertical words.
 * Each tile holds its faces and chosen face, a position, and up to four neighbour references that
 * doLink and the unlink methods keep set on both sides. The word for a row is stored on its
 * leftmost tile and the word for a column on its topmost tile. wouldLink uses positions to decide
 * whether two tiles would join, and doLink snaps this tile into place before linking them. The
 * copy and Parcel constructors keep neighbours only as ids, so relink must be called with a
 * LetterPool before any link is used.
 */
package de.fenverio.wordmix.model

import android.os.Parcel
import de.fenverio.wordmix.dictionary.WordStatus
import java.io.Serializable

class Letter: Serializable {
    val id: Int
    private var letters = arrayOf("-")  // all faces of this tile
    var currentLetter: String = "-"
        private set         // technically just a copy of result of getCurrentLetter(0)
    var currentFace: String = "-" // to display
    var x = -27.5f; private set
    var y = -27.5f; private set

    /**
     * Each tile owns one word per direction, but only the word on the leftmost or topmost tile of
     * a run is the one handed out.
     */
    private var _horizontalWord = Word(Direction.HORIZONTAL, this)
    private var _verticalWord = Word(Direction.VERTICAL, this)
    /**
     * Used to step through letters in getCurrentFace and getCurrentLetter, and kept by scramble so
     * it does not land on the same face twice in a row.
     */
    private var currentLetterIndex = 0          // index of current face into letters
    var points = 0
    /**
     * Neighbour ids with -1 meaning none; relink only reads them after the copy or Parcel
     * constructor has filled them in.
     */
    private var leftID: Int = 0
    private var rightID: Int = 0
    private var topID: Int = 0
    private var bottomID: Int = 0

    var left: Letter? = null
        private set

    var right: Letter? = null
        private set

    var top: Letter? = null
        private set

    var bottom: Letter? = null
        private set

    var isChecked = false

    constructor(id: Int) {
        this.id = id
    }

    /**
     * Follows left links to the start of the row, so every tile in a row returns the same Word
     * object.
     */
    val horizontalWord: Word
        get() = leftMost._horizontalWord

    val verticalWord: Word
        get() = topMost._verticalWord

    fun getWord(direction: Direction): Word {
        return if (direction == Direction.VERTICAL) topMost._verticalWord
        else leftMost._horizontalWord
    }

    val isLinked: Boolean
        get() = left != null || right != null || top != null || bottom != null

    /**
     * When onlyIfFirst is true, a word is returned only by the first tile of its run: for the row
     * A-B-C, only A adds the horizontal word. Looping over all tiles this way collects each word
     * once.
     */
    fun getAllWords(onlyIfFirst: Boolean): List<Word> {
        val hw = horizontalWord
        val vw = verticalWord
        val list = ArrayList<Word>()
        if (!onlyIfFirst || left == null) {
            if (hw.isWord) {
                list.add(hw)
            }
        }
        if (!onlyIfFirst || top == null) {
            if (vw.isWord) {
                list.add(vw)
            }
        }
        return list
    }

    /**
     * Takes one step per tile to the left, so the cost grows with the length of the row.
     */
    val leftMost: Letter
        get() {
            var cur: Letter = this
            var nxt = left
            while (nxt != null) {
                cur = nxt
                nxt = cur.left
            }
            return cur
        }

    val topMost: Letter
        get() {
            var cur: Letter = this
            var nxt = top
            while (nxt != null) {
                cur = nxt
                nxt = cur.top
            }
            return cur
        }

    /**
     * Copies state but leaves every neighbour null and stores only neighbour ids, so copies of a
     * group stay linked to each other rather than to the source tiles once relink runs.
     */
    constructor(copyOf: Letter): this(copyOf.id) {
        letters = copyOf.letters
        currentFace = copyOf.currentFace
        currentLetter = copyOf.currentLetter
        currentLetterIndex = copyOf.currentLetterIndex
        points = copyOf.points
        isChecked = copyOf.isChecked
        x = copyOf.x
        y = copyOf.y
        leftID = copyOf.left?.id ?: -1
        rightID = copyOf.right?.id ?: -1
        bottomID = copyOf.bottom?.id ?: -1
        topID = copyOf.top?.id ?: -1

        left = null
        right = null
        top = null
        bottom = null

        // Words are rebuilt around the new tile so they do not point back at the source letter.
        _horizontalWord = Word(copyOf._horizontalWord, this)
        _verticalWord = Word(copyOf._verticalWord, this)
    }

    /**
     * Looks up each neighbour id that is not negative in the pool. Every id must be in the pool,
     * so call this only after all tiles of the group have been built.
     */
    fun relink(pool: LetterPool) {
        if (leftID >= 0) {
            left = pool[leftID]
        }
        if (rightID >= 0) {
            right = pool[rightID]
        }
        if (topID >= 0) {
            top = pool[topID]
        }
        if (bottomID >= 0) {
            bottom = pool[bottomID]
        }
    }

    // restore from parcel; links are only stored as ids and resolved by relink()
    constructor(parcel: Parcel): this(parcel.readInt()) {
        // The reads must stay in exactly the order writeToParcel writes, field for field.
        x = parcel.readFloat()
        y = parcel.readFloat()
        currentLetter = parcel.readString()!!
        currentFace = parcel.readString()!!

        // The array is sized to the stored count first, because readStringArray fills an array
        // that already exists.
        val lsize = parcel.readInt()
        letters = Array<String>(lsize) { "" }

        parcel.readStringArray(letters)

        currentLetterIndex = parcel.readInt()
        points = parcel.readInt()
        leftID = parcel.readInt()
        rightID = parcel.readInt()
        topID = parcel.readInt()
        bottomID = parcel.readInt()

        // Falls back to WORD_UNKNOWN when the stored status is missing or has another type.
        _horizontalWord.status = (parcel.readSerializable() as? WordStatus) ?: WordStatus.WORD_UNKNOWN
        _horizontalWord.isInValidGroup = parcel.readInt() != 0
        _horizontalWord.isDistinct = parcel.readInt() != 0
        _verticalWord.status = (parcel.readSerializable() as? WordStatus) ?: WordStatus.WORD_UNKNOWN
        _verticalWord.isInValidGroup = parcel.readInt() != 0
        _verticalWord.isDistinct = parcel.readInt() != 0
    }

    fun writeToParcel(dest: Parcel) {
        dest.writeInt(id)
        dest.writeFloat(x)
        dest.writeFloat(y)
        dest.writeString(currentLetter)
        dest.writeString(currentFace)

        dest.writeInt(letters.size)
        dest.writeStringArray(letters)

        dest.writeInt(currentLetterIndex)
        dest.writeInt(points)
        // Neighbours are stored by id, with -1 for none, and the Parcel constructor reads them
        // back in this order.
        dest.writeInt(left?.id ?: -1)
        dest.writeInt(right?.id ?: -1)
        dest.writeInt(top?.id ?: -1)
        dest.writeInt(bottom?.id ?: -1)
        dest.writeSerializable(_horizontalWord.status)
        dest.writeInt(if (_horizontalWord.isInValidGroup) 1 else 0)
        dest.writeInt(if (_horizontalWord.isDistinct) 1 else 0)
        dest.writeSerializable(_verticalWord.status)
        dest.writeInt(if (_verticalWord.isInValidGroup) 1 else 0)
        dest.writeInt(if (_verticalWord.isDistinct) 1 else 0)
    }

    /**
     * Picks a random face from faces. When faces holds the same strings in the same order as
     * before, the old index is rerolled: with two faces and old index 0, the loop repeats until it
     * draws 1.
     */
    fun scramble(faces: Array<String>) {
        // previous face index is only avoided if the faces did not change
        var current = currentLetterIndex

        if (!(this.letters.size == faces.size && faces.indices.all { faces[it] == this.letters[it] })) {
            current = -1
        }

        this.letters = faces

        // If there is only one face, the loop condition is false and it runs once.
        do {
            currentLetterIndex = (Math.random() * faces.size).toInt()
        } while (faces.size > 1 && currentLetterIndex == current)

        currentLetter = letters[currentLetterIndex]
        currentFace = currentLetter
        // A new face may no longer spell the old word, so both words are marked as not words.
        _horizontalWord.status = WordStatus.NOT_A_WORD
        _verticalWord.status = WordStatus.NOT_A_WORD
    }

    fun unlinkHorizontal(): Boolean {
        var unlinked = false

        // The back-links on the neighbours are cleared too, so neither side keeps pointing at this
        // tile.
        left?.let {
            it.right = null
            unlinked = true
        }
        right?.let {
            it.left = null
            unlinked = true
        }
        left = null
        right = null

        return unlinked
    }

    fun unlinkVertical(): Boolean {
        var unlinked = false

        bottom?.let {
            it.top = null
            unlinked = true
        }
        top?.let {
            it.bottom = null
            unlinked = true
        }
        bottom = null
        top = null

        return unlinked
    }

    /**
     * Uses the non-short-circuit or, so the vertical links are cleared even when horizontal ones
     * were found.
     */
    fun unlinkAll(): Boolean {
        return unlinkHorizontal() or unlinkVertical()
    }

    /**
     * Returns the side of this tile that from was on. Horizontal sides are checked first, and only
     * one link is removed.
     */
    fun unlinkFrom(from: Letter): Link? {
        if (left == from) {
            left?.right = null
            left = null
            return Link.LEFT
        } else if (right == from) {
            right?.left = null
            right = null
            return Link.RIGHT
        }
        if (bottom == from) {
            bottom?.top = null
            bottom = null
            return Link.BOTTOM
        } else if (top == from) {
            top?.bottom = null
            top = null
            return Link.TOP
        }
        return null
    }

    /**
     * Index 0 gives the stored display face. Other indexes count forward with wrap-around: with 3
     * faces, current 2 and index 2, (2+2)%3 = 1.
     */
    fun getCurrentFace(index: Int): String {
        return if (index == 0) currentFace else
            letters[(currentLetterIndex + index) % letters.size]
    }

    fun getCurrentLetter(index: Int): String {
        return if (index == 0) currentLetter else
            letters[(currentLetterIndex + index) % letters.size]
    }

    fun moveTo(x: Float, y: Float) {
        this.x = x
        this.y = y
    }

    fun moveTo(point: Point) {
        x = point.x
        y = point.y
    }

    fun moveBy(dx: Float, dy: Float) {
        x += dx
        y += dy
    }

    fun moveBy(distance: Point) {
        x += distance.x
        y += distance.y
    }

    fun moveRelativeTo(other: Letter, direction: Link) {
        moveTo(other.getRelativePosition(direction))
    }

    /**
     * Gives the spot this tile's linked neighbour would occupy, 55 units away: a neighbour linked
     * as TOP sits below this tile, at y + 55.
     */
    fun getRelativePosition(direction: Link): Point {
        return when(direction) {
            Link.TOP -> Point(x, y + 55)
            Link.RIGHT -> Point(x - 55, y)
            Link.BOTTOM -> Point(x, y - 55)
            Link.LEFT -> Point(x + 55, y)
        }
    }

    /**
     * The offset lets the caller test this tile at a shifted position. Both facing slots must be
     * free, and the first match in the order LEFT, RIGHT, TOP, BOTTOM wins. Example: this at
     * (0,0), other at (-55,1), tolerance 2 gives dx -55 and dy 1, so the result is LEFT.
     */
    fun wouldLink(other: Letter, offsetX: Float, offsetY: Float, tolerance: Float): Link? {
        if (other.id == id) {
            // same letter, cannot link to itself
            return null
        }
        // 55.0f is the distance between two linked tiles
        val dx: Float = other.x - (x + offsetX)
        val dy: Float = other.y - (y + offsetY)

        // dx is about -55 when the other tile lies one tile width to the left of this one.
        if (left == null && other.right == null && Math.abs(dy) <= tolerance && Math.abs(dx + 55.0f) <= tolerance) {
            return Link.LEFT
        }
        if (right == null && other.left == null && Math.abs(dy) <= tolerance &&  Math.abs(dx - 55.0f) <= tolerance) {
            return Link.RIGHT
        }
        // dy is about -55 when the other tile is above this one, since y grows downward.
        if (top == null && other.bottom == null && Math.abs(dy + 55.0f) <= tolerance && Math.abs(dx) <= tolerance) {
            return Link.TOP
        }
        if (bottom == null && other.top == null && Math.abs(dy - 55.0f) <= tolerance && Math.abs(dx) <= tolerance) {
            return Link.BOTTOM
        }
        return null
    }

    /**
     * Compares squared distances, so the multiplier scales the squared radius: a multiplier of
     * 0.25 gives an effective radius of 27.5.
     */
    fun overlaps(x: Float, y: Float, overlappingRadiusMultiplier: Float): Boolean {
        val dx = this.x - x
        val dy = this.y - y
        val overlappingRadius = 55.0f
        return dx * dx + dy * dy < overlappingRadius * overlappingRadius * overlappingRadiusMultiplier
    }

    fun overlaps (with: Letter, overlappingRadiusMultiplier: Float): Boolean {
        return overlaps(with.x, with.y, overlappingRadiusMultiplier)
    }

    /** links this letter to the other. returns Link that indicates the direction of the link **/
    fun doLink(other: Letter): Link? {
        // A tolerance of 0.1 with no offset means the tiles must already sit almost exactly in
        // place.
        val link = wouldLink(other, 0f, 0f, 0.1f) ?: return null
        // Snaps this tile onto the exact neighbour position before the links are set.
        moveRelativeTo(other, link)
        // Sets both directions of the link so that the unlink methods and the leftMost/topMost
        // walks stay consistent.
        when (link) {
            Link.TOP -> {
                top = other
                other.bottom = this
            }
            Link.RIGHT -> {
                right = other
                other.left = this
            }
            Link.BOTTOM -> {
                bottom = other
                other.top = this
            }
            Link.LEFT -> {
                left = other
                other.right = this
            }
        }

        return link
    }

    /**
     * Checks only the current letter, not the other faces.
     */
    val isJoker: Boolean
        get() = de.fenverio.wordmix.language.isJoker(currentLetter)

    override fun toString() = currentLetter
}
