package de.fenverio.view

import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.LetterPool

class LetterObjectPool<T : AbsLetterObject> : ArrayList<T>() {

    /**
     * Objects and letters are paired by position, so the pool needs a letter for every index of
     * this list.
     */
    fun setLetters(pool: LetterPool) {
        for ((index, obj) in this.withIndex()) {
            obj.letter = pool[index]
        }
    }

    // moves the objects of all letters in the group to the end of the list
    @Synchronized
    fun bringToFront(group: LetterGroup) {
        for (l in group.letters) {
            // Empty slots in the group, and letters that have no object here, are skipped.
            val o = get(l ?: continue) ?: continue
            remove(o)
            add(o)
        }
    }

    /**
     * Matches by letter id, not by identity; returns null when no object holds a letter with that
     * id.
     */
    operator fun get(l: Letter): T? {
        for (obj in this) {
            if (obj.letter.id == l.id)
                return obj
        }
        return null
    }

}
