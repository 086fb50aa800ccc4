/*
 * Converts the JSON wrapper object, whose ranks key holds an array of player statistics, to and
 * from PlayerStatsListDto. fromJson reads only ranks and skips any other key. It hands the array
 * to a list adapter that Moshi builds from the PlayerStatsDto element type. toJson writes the
 * single ranks key back.
 */
package de.fenverio.wordmix.data.stats.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PlayerStatsListDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayerStatsListDto>() {
    /**
     * With only one known key, selectName yields 0 for ranks and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ranks")

    private val nullableListOfPlayerStatsDtoAdapter:
            JsonAdapter<List<PlayerStatsDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            PlayerStatsDto::class.java), emptySet(), "stats")

    /**
     * Capacity 40 equals the length of "GeneratedJsonAdapter(PlayerStatsListDto)": 21 + 18 + 1
     * characters.
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("PlayerStatsListDto").append(')')
        }

    override fun fromJson(reader: JsonReader): PlayerStatsListDto {
        // Stays null when ranks is missing or JSON null. The DTO accepts a null list, so neither
        // case throws.
        var stats: List<PlayerStatsDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> stats = nullableListOfPlayerStatsDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value keeps the reader aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlayerStatsListDto(
                stats
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayerStatsListDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("ranks")
        nullableListOfPlayerStatsDtoAdapter.toJson(writer, value_.stats)
        writer.endObject()
    }
}
