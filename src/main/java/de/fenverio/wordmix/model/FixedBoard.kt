/*
 * A board of adjustable size centred on the origin that reports it cannot move, rejects positions
 * outside its bounds and clamps drag targets before the base drag logic runs.
 */
package de.fenverio.wordmix.model

class FixedBoard(private var width: Float = 800f, private var height: Float = 800f) : Board(
		0.8f, 
		20f
	) {

    fun setSize(width: Float, height: Float) {
		this.width = width
		this.height = height
	}

	override fun canMove(): Boolean {
		return false
	}

	override fun isInside(group: LetterGroup, dx: Float, dy: Float): Boolean {
		for (l in group.letters) {
			if (l == null)
				continue

			val tx = l.x + dx
			val ty = l.y + dy
			// With width 800, a letter's shifted x must lie strictly between -400 and 345.
			if (tx <= -width / 2f || tx >= width / 2f - 55f)
				return false
			if (ty <= -height / 2f || ty >= height / 2f - 55f)
				return false
		}
		return true
	}

	override fun moveLetterGroup(letters: LetterPool, group: LetterGroup, targetX: Float, targetY: Float): Action {
		// The limits widen by 55 per letter the group extends left or right; e.g. width 800 with
		// right 2 caps x at 400 - 10 - 55 - 110 = 225.
		val x = Math.min(Math.max(targetX, -width / 2 + 10f - group.left * 55f), width / 2 - 10f - 55f - group.right * 55f)
		val y = Math.min(Math.max(targetY, -height / 2 + 10f - group.above * 55f), height / 2 - 10f - 55f - group.below * 55f)
		
		return super.moveLetterGroup(letters, group, x, y)
	}
}
