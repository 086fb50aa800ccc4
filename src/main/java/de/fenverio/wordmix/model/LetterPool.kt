package de.fenverio.wordmix.model

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import de.fenverio.wordmix.dictionary.Dictionary
import de.fenverio.wordmix.dictionary.UndefinedDictionary
import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.extensions.cachedWord
import de.fenverio.wordmix.extensions.getLetterFaces
import de.fenverio.wordmix.extensions.getPoints
import de.fenverio.wordmix.language.hasSeparateGroups
import de.fenverio.wordmix.language.impl.English
import java.io.Serializable
import java.util.Arrays

/**
 * Marks all cells reachable from letter l in the matrix m with the letter ids,
 * starting at cell x,y.
 *
 * @param m
 * the destination matrix
 * @param x
 * x value for current cell
 * @param y
 * y value for current cell
 * @param l
 * the letter at the current cell
 */
fun fillMatrix(m: Array<IntArray>, x: Int, y: Int, l: Letter?) {
    // Stops at the end of a chain; a null neighbour leaves its cell unmarked.
    if (l == null) return

    // Cells must start at -1. An already marked cell ends the walk, so each letter is visited once
    // even when links form a loop.
    if (m[x][y] != -1) return

    m[x][y] = l.id

    fillMatrix(m, x - 1, y, l.left)
    fillMatrix(m, x + 1, y, l.right)
    fillMatrix(m, x, y - 1, l.top)
    fillMatrix(m, x, y + 1, l.bottom)
}

/**
 * Letters are stored by id, so get(i) returns the letter with id i.
 */
class LetterPool : Iterable<Letter>, Parcelable, Serializable {
    private val letters: Array<Letter>
    val size: Int

    var pointsPlus = 0
        private set
    // minus points, substracted directly
    var pointsMinus = 0
        private set

    lateinit var dictionary: Dictionary
    /**
     * Scratch grids for wouldOverlap, sized 2*size square so a base placed at the centre (size,
     * size) and reaching up to size-1 cells in any direction stays inside.
     */
    private val m1: Array<IntArray>
    private val m2: Array<IntArray>

    /** create an empty bag with the specified size  */
    constructor(size: Int, dictionary: Dictionary) {
        this.dictionary = dictionary
        this.size = size

        letters = Array(size) { Letter(it) }
        m1 = Array(size * 2) { IntArray(size * 2) }
        m2 = Array(size * 2) { IntArray(size * 2) }
    }

    /** deep copy another letter pool  */
    constructor(copyOf: LetterPool) {
        size = copyOf.size

        letters = Array(size) { Letter(copyOf[it]) }
        m1 = Array(size * 2) { IntArray(size * 2) }
        m2 = Array(size * 2) { IntArray(size * 2) }

        // remap all links and references
        for (l in this) l.relink(this)

        this.dictionary = copyOf.dictionary
        this.pointsPlus = copyOf.pointsPlus
        this.pointsMinus = copyOf.pointsMinus
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Field order must match the parcel constructor and CREATOR: size is read by CREATOR, then
        // plus, minus and the letters.
        dest.writeInt(size)
        dest.writeInt(pointsPlus)
        dest.writeInt(pointsMinus)

        for (a in this) a.writeToParcel(dest)
    }

    /**
     * Deserializing constructor. Size of the bag and dictionary need
     * to be transfered seperately.
     *
     * @param parcel
     * the parcel this bag needs to be constructred from.
     */
    constructor(parcel: Parcel, size: Int, dictionary: Dictionary?) {
        this.size = size
        // When null, dictionary stays uninitialised and must be assigned before mix or
        // updatePoints.
        if (dictionary != null) this.dictionary = dictionary

        pointsPlus = parcel.readInt()
        pointsMinus = parcel.readInt()
        letters = Array(size) { Letter(parcel) }
        m1 = Array(size * 2) { IntArray(size * 2) }
        m2 = Array(size * 2) { IntArray(size * 2) }

        // Links can only be resolved after all letters are read.
        for (l in this) l.relink(this)
    }

    fun mix(set: Iterable<Letter> = this) {
        for (l in set) {
            // get the new faces
            val newLetters = dictionary.language.getLetterFaces(l.id)

            // Unlink before scrambling so no word keeps a letter whose face changed; points are
            // then recounted once for the whole set.
            l.unlinkAll()
            l.scramble(newLetters)
        }
        updatePoints()
    }

    /**
     * wouldOverlap
     *
     * Check if a letter (`to`) would overlap another set of letters
     * (`base`) if appended on `direction` of the base. This is used
     * when laying letters on the board, to prevent a letter from being put next
     * to another linked letter that's not in the same connected component.
     *
     * @param base
     * the origin letter of the connected component
     * @param to
     * the letter to be added
     * @param direction
     * the side of base where the letter is to be added
     * @return true if to would cause an overlap with base.
     */
    fun wouldOverlap(base: Letter, to: Letter, direction: Link): Boolean {
        // Both grids are reset to -1 on every call, because fillMatrix treats any other value as
        // visited.
        for (a in 0..<size * 2) {
            Arrays.fill(m2[a], -1)
            Arrays.fill(m1[a], -1)
        }

        // mark all points reachable from the source with the first matrix
        fillMatrix(m1, size, size, base)

        // transform the relative position of to into an absolute position in the matrix
        val x: Int
        val y: Int
        // Base sits at the centre, and `to` goes one cell off it. Example: size 5 gives 10x10
        // grids, base at (5,5), RIGHT puts `to` at (6,5).
        when (direction) {
            Link.LEFT -> {
                x = size - 1
                y = size
            }

            Link.RIGHT -> {
                x = size + 1
                y = size
            }

            Link.TOP -> {
                x = size
                y = size - 1
            }

            Link.BOTTOM -> {
                x = size
                y = size + 1
            }

            else -> {
                x = size
                y = size
            }
        }

        // mark all points reachable from to
        fillMatrix(m2, x, y, to)

        // now go through the matrix cell by cell
        // and see if a cells is marked in both matrices
        for (a in 0..<size * 2) for (b in 0..<size * 2) {
            if (m1[a][b] != -1 && m2[a][b] != -1) {
                // Different ids in one cell mean two letters would share it. The same id means
                // `to` is already part of base's component, which is no overlap.
                if (m1[a][b] != m2[a][b]) return true
            }
        }
        return false
    }

    operator fun get(index: Int): Letter {
        return letters[index]
    }


    /**
     * updatePoints - update whether the words are correct and recount the points
     */
    fun updatePoints() {
        // go through all letters and calculate point values and validity
        for (i in 0..<size) {
            val letter = get(i)
            // update point value
            letter.points = dictionary.language.getPoints(letter)

            // consult the word cache
            if (letter.left == null) {
                // Only the first letter of a word (nothing on its left or top) consults the cache,
                // so each word is looked up once.
                val word = letter.horizontalWord
                val status = dictionary.cachedWord(word)
                // only take over information that is cached
                if (status != WordStatus.WORD_UNKNOWN) word.status = status
            }

            if (letter.top == null) {
                val word = letter.verticalWord
                val status = dictionary.cachedWord(word)
                // only take over information that is cached
                if (status != WordStatus.WORD_UNKNOWN) word.status = status
            }
        }

        // Stays true when separate groups are allowed, so no word is marked out of group then.
        var hasValidGroup = true

        // unless groups may be separate, all valid words have to form one connected group
        if (!dictionary.language.options.hasSeparateGroups()) {
            // The first green letter seeds the group. Any green letter outside it marks every word
            // on the board as not in a valid group.
            var letterGroup: LetterGroup? = null

            for (i in 0..<size) {
                val letter = get(i)
                val vertical = letter.verticalWord
                val horizontal = letter.horizontalWord

                // start with an undefined letter group
                // it might be invalid because of another part of the word, so first we need
                // to make sure we don't trip over an invalid letter first
                vertical.isInValidGroup = true
                horizontal.isInValidGroup = true

                // if it is valid (all green)
                if (vertical.isAllGreen() || horizontal.isAllGreen()) {
                    // either this is the first valid letter we see ...
                    if (letterGroup == null) {
                        letterGroup = LetterGroup(this, letter, true)
                    } else if (!letterGroup.isInGroup(letter)) {
                        // or we find a valid letter outside of the group
                        // that means, the whole group is invalid.
                        hasValidGroup = false
                        break
                    }
                }
            }
        }

        // colorize the words around each letter, and count the points
        var plus = 0
        var minus = 0

        for (i in 0..<size) {
            val l = get(i)
            val vertical = l.verticalWord
            val horizontal = l.horizontalWord

            vertical.isInValidGroup = hasValidGroup
            horizontal.isInValidGroup = hasValidGroup

            if (!vertical.isWord && !horizontal.isWord) {
                // A letter in no word at all always counts against the player.
                minus += l.points
                continue
            }

            // if the word is all green, don't count the letter points
            if (vertical.isAllGreen() || horizontal.isAllGreen()) {
                if (vertical.isAllGreen()) plus += l.points
                // A letter in two green words counts twice. Example: a 3 point letter at a
                // crossing adds 6.
                if (horizontal.isAllGreen()) plus += l.points
            } else {
                // otherwise, substract the points from the points
                minus += l.points
            }
        }
        this.pointsPlus = plus
        this.pointsMinus = minus
    }

    /**
     * allWords
     *
     * Returns a list of all letter chains that are in words
     */
    val allWords: ArrayList<String>
    get() {
        val list: ArrayList<String> = ArrayList()
        for (i in 0..<size) {
            val letter = get(i)

            // Each word is added once, from its first letter.
            if (letter.left == null) {
                val horizontal = letter.horizontalWord
                if (horizontal.isWord) list.add(horizontal.toString())
            }

            if (letter.top == null) {
                val vertical = letter.verticalWord
                if (vertical.isWord) list.add(vertical.toString())
            }
        }

        return list
    }

    /**
     * Find the biggest group of linked letters that are in a valid word.
     *
     * @param joinGroups
     * merge all valid groups into one instead of picking the biggest
     * @return the biggest group if found or null
     */
    fun findBiggestLetterGroup(joinGroups: Boolean): LetterGroup? {
        var biggestBag: LetterGroup? = null

        for (l in this) {
            // Only linked letters can form a group; single loose letters are skipped.

            // not linked is not interesting
            if (!l.isLinked) continue

            // if we already collected the letter, we already have the biggest group
            if (biggestBag != null && biggestBag.isInGroup(l)) continue

            // we can only be a valid group if the letter is in a valid
            // word (one word)
            val status1 = l.horizontalWord.status
            val status2 = l.verticalWord.status
            if ((status1 !== WordStatus.WORD_IS_VALID)
                && (status2 !== WordStatus.WORD_IS_VALID)
            ) continue

            Log.d(TAG, "found valid group with letter " + l.currentLetter)

            // generate new letter group
            val group = LetterGroup(this, l, true)

            if ((biggestBag != null)) {
                if (joinGroups) {
                    Log.d(TAG, "joining groups")

                    biggestBag.merge(group)
                    continue
                }

                Log.d(TAG, "found two good groups, comparing by letters")
                // On a tie the earlier group is kept.
                if (group.size() <= biggestBag.size()) continue
            }


            biggestBag = group
        }

        if (biggestBag == null) {
            Log.d(TAG, "no group found")
        }

        return biggestBag
    }

    /**
     * The list is a new copy; changing it does not change the pool, but the letters are shared.
     */
    fun asList(): List<Letter> = mutableListOf(*letters)

    override fun iterator(): Iterator<Letter> {
        return letters.iterator()
    }

    private class LetterPoolParcelableCreator : Parcelable.Creator<LetterPool> {
        override fun createFromParcel(parcel: Parcel): LetterPool {
            // The dictionary here is a placeholder with an empty set; callers that need lookups
            // assign the dictionary afterwards.
            return LetterPool(parcel, parcel.readInt(), UndefinedDictionary(English(emptySet())))
        }

        override fun newArray(size: Int): Array<LetterPool>? {
            Log.w(TAG, "newArray")
            return null
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LetterPool> = LetterPoolParcelableCreator()
        private const val TAG = "LetterPool"
    }
}
