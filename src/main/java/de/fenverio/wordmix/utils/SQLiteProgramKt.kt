/*
 * Binds Int values by widening them to the statement's long binding.
 */
package de.fenverio.wordmix.utils

import android.database.sqlite.SQLiteStatement

fun SQLiteStatement.bindInt(index: Int, value: Int) {
    bindLong(index, value.toLong())
}
