/*
 * Reads every row of the old custom words table, sorted by its word column, into CustomWord
 * objects, and can drop that table once its rows are copied elsewhere. Both methods use the
 * nullable db handle from WordMixDB, so with no handle the read returns an empty list and the drop
 * does nothing.
 */
package de.fenverio.wordmix.data.legacy

import android.content.Context

import de.fenverio.wordmix.customdict.db.CustomWord

class LegacyCustomDictionaryDB(context: Context): WordMixDB(context) {

    fun getAllCustomWords(): List<CustomWord> {
        val list = arrayListOf<CustomWord>()
        // The last query argument is the ORDER BY clause; use closes the cursor even if reading a
        // row throws.
        db?.query(TABLE_CUSTOM_WORDS, null, null, null, null, null, COL_WORD)?.use { cursor ->
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Columns are read by position: 2 feeds valid, 3 reported; any value above
                    // zero means true.
                    val language = cursor.getInt(0)
                    val word = cursor.getString(1)
                    val reported = cursor.getInt(3) > 0
                    val valid = cursor.getInt(2) > 0

                    list.add(CustomWord(language = language, word = word, valid = valid, reported = reported))
                    cursor.moveToNext()
                }
            }
        }

        return list
    }

    fun dropTable() {
        db?.execSQL("DROP TABLE IF EXISTS "+TABLE_CUSTOM_WORDS+";");
    }

    companion object {
        const val COL_WORD = "word"

        const val TABLE_CUSTOM_WORDS = "custom_words"
    }
}
