/*
 * Sort choices for high scores; each pairs a primary column with a secondary column, both from
 * Column.
 */
package de.fenverio.highscore

enum class OrderBy(val column1: Column, val column2: Column) {

    POINTS(Column.POINTS_TOTAL, Column.ELAPSED_TIME),
    NUMBER_OF_WORDS(Column.NUMBER_OF_WORDS, Column.POINTS_TOTAL),
    ELAPSED_TIME(Column.ELAPSED_TIME, Column.POINTS_TOTAL),
    ;

    enum class Column {
        POINTS_TOTAL,
        ELAPSED_TIME,
        NUMBER_OF_WORDS
    }
}
