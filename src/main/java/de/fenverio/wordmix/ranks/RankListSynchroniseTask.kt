/*
 * Builds a ranking summary for the local player from the game database. Aggregate queries over the
 * highscores and words tables fill a RankDto for one language, or for every language except the
 * undefined one when ALL is passed. A missing database or any exception yields null rather than a
 * partly filled result.
 */
package de.fenverio.wordmix.ranks

import de.fenverio.wordmix.database.WordMixDB
import de.fenverio.wordmix.language.LanguageType

fun WordMixDB.createMyRank (myID: Long, myName: String?, language: LanguageType): RankDto? {
    // Without an open database handle nothing can be counted.
    val db = this.db ?: return null

    val dto = RankDto(myID, myName, language.id)

    try {
        // highscores
        val where = if (language != LanguageType.ALL)
            " WHERE language=" + language.id
        else
            " WHERE language!=" + LanguageType.UNDEFINED.id

        db.rawQuery("""
            SELECT 
                COUNT(_id) AS totalGames, 
                SUM(elapsedtime) AS elapsed,
                SUM(points) AS points, 
                SUM(numberofwords) AS totalWords 
            FROM 
                highscores
        $where""", null).use { c ->
            if (c.moveToFirst()) {
                // Columns are read by position, so they must follow the SELECT order.
                dto.numberOfGames = c.getInt(0)
                dto.elapsedTime = c.getInt(1)
                dto.pointsTotal = c.getInt(2)
                dto.numberOfWords = c.getInt(3)
            }
        }

        val where2 = if (language == LanguageType.ALL)
            " language!=" + LanguageType.UNDEFINED.id
        else
            " language=" + language.id

        // A game counts as perfect when numberofletters equals maxnumberofletters; where2 has no
        // WHERE keyword because it follows AND.
        db.rawQuery("""
            SELECT 
                COUNT(_id) AS perfectGames 
            FROM 
                highscores 
            WHERE 
                maxnumberofletters=numberofletters
            AND
        $where2""", null).use { c ->
            if (c.moveToFirst()) {
                dto.numberOfPerfectGames = c.getInt(0)
            }
        }

        val where3 = if (language == LanguageType.ALL)
            " language!=" + LanguageType.UNDEFINED.id
        else
            " language=" + language.id

        db.rawQuery("""
            SELECT 
                COUNT(word) AS count 
            FROM 
                words
            WHERE
        $where3""", null).use { c ->
            if (c.moveToFirst()) {
                // COUNT(word) skips rows whose word is null.
                dto.numberOfDistinctWords = c.getInt(0)
            }
        }

    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }

    return dto
}
