/*
 * Scatters letters over a board, pushes crowded groups to a free spot and drags groups so they
 * break old links and snap to a nearby letter. Every method reads the shared pool, so
 * setLetterPool must be called first or the lateinit access throws. Subclasses narrow the board
 * through canMove, isInside and moveLetterGroup.
 */
package de.fenverio.wordmix.model

import android.util.Log

open class Board(private val overlappingRadiusMultiplier: Float, private val letterSnapDistance: Float) {

    private lateinit var pool: LetterPool

    fun setLetterPool(pool: LetterPool) {
        this.pool = pool
    }

    /**
     * Each unlinked letter gets a random spot in a width by height rectangle whose corner is at
     * (-cx - width/2, -cy - height/2); linked letters keep their place.
     */
    fun distribute(letters: Iterable<Letter>, cx: Float, cy: Float, width: Float, height: Float) {
        val left = -cx - width * 0.5f
        val top = -cy - height * 0.5f

        // Unplaced letters are parked far away first, so they can't count as overlapping the
        // letter being placed.
        for (l in letters)
            if (!l.isLinked)
                l.moveTo(-10000f, -10000f)

        for (l in letters) {
            if (l.isLinked)
                continue

            // place randomly; once fewer than 10 attempts remain, try to push overlapping letters aside instead
            var repositions = 20
            reposition@ while (true) {
                l.moveTo(left + 10f + Math.random().toFloat() * (width - 20f - 55f),
                        top + 10f + Math.random().toFloat() * (height - 20f - 55f))
                if (repositions <= 0)
                    break
                for (i in 0 until pool.size)
                    if (pool[i] != l) {
                        if (l.overlaps(pool[i], overlappingRadiusMultiplier)) {
                            // Each overlap costs one try: down to 10 the letter is just rerolled,
                            // below that decrowd is tried, and once the count is at or under 0 the
                            // next random spot is kept.
                            repositions--
                            if (repositions >= 10)
                                continue@reposition
                            // decrowd returns false both when the group isn't crowded and when no
                            // free spot exists; either way the letter is rerolled.
                            if (!decrowd(LetterGroup(pool, l, false), overlappingRadiusMultiplier)) {
                                Log.d(TAG, "decrowding failed, repositioning")
                                continue@reposition
                            }
                        }
                    }
                break
            }
        }
    }

    open fun canMove(): Boolean {
        return true
    }

    open fun isInside(group: LetterGroup, dx: Float, dy: Float): Boolean {
        return true
    }

    /**
     * Pairs that would already link at this offset with the tight 0.1 tolerance are skipped, so a
     * tile sitting in its linked slot does not count as crowding.
     */
    fun isCrowded(group: LetterGroup, target: LetterGroup?, offsetx: Float, offsety: Float, decrowdRadius: Float): Boolean {
        for (l2 in pool) {
            if (group.isInGroup(l2) || target != null && target.isInGroup(l2))
                continue
            for (l3 in group.letters) {
                if (l3 == null || wouldLink(l3, l2, offsetx, offsety, false) != null)
                    continue
                if (l2.overlaps(l3.x + offsetx, l3.y + offsety, decrowdRadius)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns true only when the group was crowded and has been moved.
     */
    fun decrowd(group: LetterGroup, decrowdRadius: Float = overlappingRadiusMultiplier): Boolean {
        if (!isCrowded(group, null, 0f, 0f, decrowdRadius))
            return false
        // search outward in growing circles for a free position inside the board
        var rs = 1.0
        while (rs < 330.0) {
            var a = 0.0
            // Each ring is walked twice: first in steps of π/4 (8 points), then from 2π to 4π in
            // steps of π/12 (24 points).
            while (a < Math.PI * 4.0) {
                val ax = (Math.sin(a) * rs).toFloat()
                val ay = (Math.cos(a) * rs).toFloat()
                if (!isCrowded(group, null, ax, ay, decrowdRadius) && isInside(group, ax, ay)) {
                    for (l2 in group.letters) {
                        l2?.moveBy(ax, ay)
                    }
                    return true
                }
                a += if (a < Math.PI * 2.0) Math.PI / 4.0 else Math.PI / 12.0
            }
            // Rings start at 1 and grow by 13.75 while below 330, giving 24 rings up to radius
            // 317.25.
            rs += 13.75
        }
        Log.w(TAG, "failed to decrowd: " + group.base.currentLetter)
        return false
    }

    /**
     * best always holds the smallest squared distance so far, measured to each letter's x and y
     * plus 27.5, so the result is the nearest letter if it lies within radius, else null; an empty
     * pool also gives null.
     */
    fun findClosestLetter(x: Float, y: Float, radius: Float): Letter? {
        var best = -1f
        var closest: Letter? = null
        val maxSquared = radius * radius

        for (l in pool) {
            val dx = x - (l.x + 27.5f)
            val dy = y - (l.y + 27.5f)
            val d = dx * dx + dy * dy
            if (best < 0 || d < best) {
                if (d < maxSquared)
                    closest = l
                best = d
            }
        }
        return closest
    }

    enum class Action {
        NONE, LINKED, UNLINKED
    }

    /**
     * The base goes to target and the other letters move by the same delta, keeping the group's
     * shape; then links to outside letters are broken and the nearest snap target by Manhattan
     * distance is sought.
     */
    open fun moveLetterGroup(letters: LetterPool, group: LetterGroup, target: Point): Action {
        var delta = target - Point(group.base.x, group.base.y)

        for (gl in group) {
            if (gl == group.base) {
                gl.moveTo(target)
                continue
            }
            gl.moveBy(delta)
        }
        var bestdel = -1f

        var unlinkedLetter: Letter? = null
        var unlinkedOther: Letter? = null
        var unlinkedLink: Link? = null
        // try to unlink and relink the tile at new position
        for (gl in group) {
            for (l2 in letters) {
                if (group.isInGroup(l2))
                    continue
                val link = gl.unlinkFrom(l2)
                if (link != null) {
                    // remember so we can undo and not trigger callbacks when moving back
                    if (unlinkedLetter == null) {
                        unlinkedLetter = gl
                        unlinkedOther = l2
                        unlinkedLink = link
                        // since links are fixed again move group like the linked ones
                        group.unlinkAll()
                    }
                }
                // bestdel stays -1 until a snap target is accepted; after that, farther candidates
                // are skipped.
                if (bestdel > 0 && manhattanDistance(Point(l2.x, l2.y), Point(gl.x, gl.y)) > bestdel)
                    continue
                val link2 = wouldLink(gl, l2, 0f, 0f, true)
                if (link2 != null) {
                    val g2 = LetterGroup(letters, l2, true)
                    if (letters.wouldOverlap(gl, l2, link2))
                        continue
                    // check if it would be crowded
                    val l2pos = l2.getRelativePosition(link2)
                    if (link != link2)
                        if (isCrowded(group, g2, l2pos.x - gl.x, l2pos.y - gl.y, overlappingRadiusMultiplier))
                            continue
                    bestdel = manhattanDistance(Point(l2.x, l2.y), Point(gl.x, gl.y))
                    // delta is reused here and now holds the snap offset from gl to its slot
                    // beside l2.
                    delta = l2pos - Point(gl.x, gl.y)
                }
            }
        }

        var action = Action.NONE
        if (unlinkedLetter != null)
            action = Action.UNLINKED

        // move back to the linked position
        if (bestdel > 0) {
            action = Action.LINKED
            for (gl in group) {
                gl.moveBy(delta)
            }
            // re-link
            for (gl in group) {
                for (l2 in letters) {
                    if (group.isInGroup(l2))
                        continue
                    // Relinking uses the tight 0.1 tolerance, so only letters now sitting exactly
                    // in place are linked; getting the same link back reports NONE.
                    val link2 = wouldLink(gl, l2, 0f, 0f, false)
                    if (link2 != null && !letters.wouldOverlap(gl, l2, link2)) {
                        gl.doLink(l2)
                        // check if it is the same link as before
                        if (gl == unlinkedLetter && l2 == unlinkedOther && link2 == unlinkedLink) {
                            // linked to the same letter again, reset state
                            action = Action.NONE
                        }
                    }
                }
            }
        }

        return action
    }

    /**
     * Without snapping, the tolerance is 0.1, so only near-exact adjacency links.
     */
    internal fun wouldLink(l: Letter, to: Letter, dx: Float, dy: Float, useSnap: Boolean): Link? {
        return l.wouldLink(to, dx, dy, if (useSnap) letterSnapDistance else 0.1f)
    }

    open fun moveLetterGroup(letters: LetterPool, group: LetterGroup,
                          targetX: Float, targetY: Float): Action {
        return moveLetterGroup(letters, group, Point(targetX, targetY))
    }

    companion object {

        private val TAG = Board::class.java.simpleName

    }
}
