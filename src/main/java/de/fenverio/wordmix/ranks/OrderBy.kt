/*
 * Each ordering of the rank list names a primary and a secondary Column. ELAPSED_TIME and
 * NUMBER_OF_PERFECT_GAMES appear in no ordering here.
 */
package de.fenverio.wordmix.ranks

enum class OrderBy(val value1: Column, val value2: Column) {
    TOTAL_POINTS(Column.POINTS_TOTAL, Column.NUMBER_OF_GAMES),
    DISTINCT_WORDS(Column.NUMBER_OF_DISTINCT_WORDS, Column.NUMBER_OF_WORDS),
    POINTS_PER_MINUTE(Column.POINTS_PER_MINUTE, Column.POINTS_TOTAL),
    POINTS_PER_WORD(Column.POINTS_PER_WORD, Column.NUMBER_OF_WORDS),
    POINTS_PER_GAME(Column.POINTS_PER_GAME, Column.NUMBER_OF_GAMES);

    enum class Column {
        POINTS_PER_MINUTE,
        POINTS_PER_WORD,
        POINTS_TOTAL,
        NUMBER_OF_WORDS,
        NUMBER_OF_DISTINCT_WORDS,
        NUMBER_OF_GAMES,
        ELAPSED_TIME,
        NUMBER_OF_PERFECT_GAMES,
        POINTS_PER_GAME,
    }

}
