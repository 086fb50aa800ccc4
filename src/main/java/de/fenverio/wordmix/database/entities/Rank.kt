/*
 * Represents one player's leaderboard entry, built either from a database Cursor row or from a
 * RankDto plus a position supplied by the caller. Status is kept as bit flags, where 0x4 marks the
 * current user and 0x8 a pro account, and isSelf and isPro read those bits back.
 */
package de.fenverio.wordmix.database.entities

import android.database.Cursor
import de.fenverio.wordmix.ranks.RankDto
import de.fenverio.wordmix.utils.getInt
import de.fenverio.wordmix.utils.getLong
import de.fenverio.wordmix.utils.getString
import java.io.Serializable
import java.util.Locale

class Rank : Serializable {
    val userName: String?
    val userId: Long
    val language: Int

    /**
     * Bitmask of status bits. The Cursor constructor loads it whole, while the RankDto constructor
     * builds it up through addFlag.
     */
    var flags = 0
    var rank = 0
    var preferred = -1

    var numberOfGames = 0
    var numberOfPerfectGames = 0
    var numberOfDistinctWords = 0
    var numberOfWords = 0
    var pointsTotal = 0
    var elapsedTime = 0

    constructor(c: Cursor) {
        userName = c.getString("username")
        userId = c.getLong("username")
        numberOfGames = c.getInt("numberofgames")
        numberOfPerfectGames = c.getInt("numberofperfectgames")
        elapsedTime = c.getInt("elapsedtime")
        pointsTotal = c.getInt("totalpoints")
        numberOfWords = c.getInt("totalwords")
        numberOfDistinctWords = c.getInt("distinctwords")
        flags = c.getInt("flags")
        rank = c.getInt("rank")
        language = c.getInt("language")
        preferred = c.getInt("preferred")
    }

    /**
     * The rank position comes from the caller rather than from the DTO, and flags starts at zero
     * before self and dto.isPro add their bits.
     */
    constructor(rank: Int, dto: RankDto, self: Boolean) {
        this.rank = rank
        this.userName = dto.userName
        this.numberOfGames = dto.numberOfGames
        this.numberOfPerfectGames = dto.numberOfPerfectGames
        this.numberOfDistinctWords = dto.numberOfDistinctWords
        this.numberOfWords = dto.numberOfWords
        this.pointsTotal = dto.pointsTotal
        this.preferred = dto.preferred
        this.elapsedTime = dto.elapsedTime
        this.language = dto.language
        this.userId = dto.id

        if (self) addFlag(0x4)

        if (dto.isPro) {
            addFlag(0x8)
        }
    }

    /**
     * Hours, minutes and seconds formatted with Locale.ROOT; 3725 seconds gives "1:02:05".
     */
    val elapsedTimeString: String
        get() = String.format(Locale.ROOT, "%d:%02d:%02d", elapsedTime / 3600, (elapsedTime % 3600) / 60, elapsedTime % 60)

    val isSelf: Boolean
        get() = hasFlag(0x4)

    val isPro: Boolean
        get() = hasFlag(0x8)

    /**
     * True only if every bit of i is set; with flags 0xC, hasFlag(0x4) and hasFlag(0xC) are true
     * but hasFlag(0x1) is false.
     */
    fun hasFlag(i: Int) = (flags and i) == i

    fun addFlag(i: Int) {
        flags = flags or i
    }

    /**
     * Two ranks are equal only when every stored field matches, including rank, flags and
     * preferred.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Rank

        if (userName != other.userName) return false
        if (userId != other.userId) return false
        if (language != other.language) return false
        if (rank != other.rank) return false
        if (elapsedTime != other.elapsedTime) return false
        if (pointsTotal != other.pointsTotal) return false
        if (numberOfDistinctWords != other.numberOfDistinctWords) return false
        if (numberOfWords != other.numberOfWords) return false
        if (numberOfGames != other.numberOfGames) return false
        if (numberOfPerfectGames != other.numberOfPerfectGames) return false
        if (flags != other.flags) return false
        return preferred == other.preferred
    }

    /**
     * Hashes only userId, which equals also compares, so equal ranks always share a hash code.
     */
    override fun hashCode(): Int {
        return userId.hashCode()
    }

    companion object
}
