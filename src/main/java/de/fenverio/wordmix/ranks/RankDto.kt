/*
 * Holds one player's ranking statistics for a language and converts them to and from JSON. Objects
 * built locally take their pro flag from the premium manager, while objects parsed from JSON take
 * it from the "ispro" field.
 */
package de.fenverio.wordmix.ranks

import de.fenverio.wordmix.billing.PremiumManager
import de.fenverio.wordmix.language.LanguageType
import org.json.JSONException
import org.json.JSONObject

class RankDto {

    val id: Long
    val userName: String?
    var numberOfGames: Int = 0
    var numberOfPerfectGames: Int = 0
    var elapsedTime: Int = 0
    var pointsTotal: Int = 0
    var numberOfWords: Int = 0
    var numberOfDistinctWords: Int = 0
    val language: Int

    /**
     * Stays -1 for objects built with the three-argument constructor; only the JSON constructor
     * sets it.
     */
    var preferred = -1

    val isPro: Boolean

    /**
     * All counters start at 0 and are filled in by the caller, and isPro captures premium status
     * at the moment of construction.
     */
    constructor(id: Long, userName: String?, language: Int) {
        this.id = id
        this.userName = userName
        this.language = language
        this.isPro = PremiumManager.isPremium()
    }

    @Throws(JSONException::class)
    constructor(jo: JSONObject) {
        id = jo.getLong("id")
        userName = jo.getString("username")
        numberOfGames = jo.getInt("numberofgames")
        numberOfPerfectGames = jo.getInt("numberofperfectgames")
        elapsedTime = jo.getInt("elapsedtime")
        pointsTotal = jo.getInt("totalpoints")
        numberOfWords = jo.getInt("totalwords")
        numberOfDistinctWords = jo.getInt("distinctwords")
        language = jo.getInt("language")
        // When "preferred" is missing, it falls back to the UNDEFINED language id.
        preferred = jo.optInt("preferred", LanguageType.UNDEFINED.id)
        setFlags(0)
        // Only the value 1 counts as pro, so a missing field gives 0 and therefore false.
        isPro = jo.optInt("ispro", 0) == 1
    }

    @Throws(JSONException::class)
    fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("id", id)
        json.put("username", userName)
        json.put("numberofgames", numberOfGames)
        json.put("numberofperfectgames", numberOfPerfectGames)
        json.put("elapsedtime", elapsedTime)
        json.put("totalpoints", pointsTotal)
        json.put("totalwords", numberOfWords)
        json.put("distinctwords", numberOfDistinctWords)
        json.put("language", language)
        json.put("ispro", isPro)

        return json
    }

    fun setFlags(flags: Int) {
        // no-op
    }

}
