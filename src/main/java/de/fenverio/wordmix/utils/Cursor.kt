/*
 * Reads cursor columns by name, throwing when a column is missing, and walks a cursor's rows as a
 * sequence.
 */
package de.fenverio.wordmix.utils

import android.database.Cursor

fun Cursor.getInt(columnName: String) = getInt(getColumnIndexOrThrow(columnName))
fun Cursor.getLong(columnName: String) = getLong(getColumnIndexOrThrow(columnName))
fun Cursor.getString(columnName: String) = getString(getColumnIndexOrThrow(columnName))

fun Cursor.rows(): Sequence<Cursor> {
    return sequence {
            moveToFirst()
        while (!isAfterLast) {
            // Every element is the same cursor, moved one row on each time, so read its values
            // before advancing.
            yield(this@rows)
            moveToNext()
        }
    }
}
