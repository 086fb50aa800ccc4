/*
 * Sort orders for the high-score list, each with an SQL ordering fragment and its primary and
 * secondary column names.
 */
package de.fenverio.wordmix.highscore

enum class OrderBy(val sql: String, val column1: String, val column2: String) {
    POINTS("points DESC, elapsedtime ASC", "points", "elapsedtime"),
    NUMBER_OF_WORDS("numberofwords DESC, points DESC", "numberofwords", "points"),
    ELAPSED_TIME("elapsedtime ASC, points DESC", "elapsedtime", "points");
}
