/*
 * Converts one player's statistics between a JSON object and PlayerStatsDto, using a Moshi adapter
 * per value type. fromJson walks the object key by key and matches each key against the options
 * table. It keeps each value in a local variable. It then builds the DTO through the primary
 * constructor, or through a reflective defaults constructor steered by a bitmask when preferred or
 * age was absent. toJson writes the same twelve keys in table order. The defaults constructor is
 * looked up once and cached in constructorRef.
 */
package de.fenverio.wordmix.data.stats.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlayerStatsDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayerStatsDto>() {
    /**
     * The position of a name in this table is what selectName returns, and it picks the when
     * branch in fromJson: 0 is username and 11 is age, while a key not listed yields -1.
     * Reordering these names requires renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("username", "language",
            "id", "ispro", "elapsedtime", "totalpoints", "distinctwords", "totalwords", "numberofgames",
            "numberofperfectgames", "preferred", "age")

    /**
     * The last argument only labels the property in Moshi's diagnostics. Being String?, this
     * adapter lets username carry a JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    /**
     * This one Int adapter serves all eight non-null Int properties, from language through
     * preferredLanguage, despite its "language" label.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "language")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "playerId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isPro")

    /**
     * This is a boxed Int adapter, so age may be JSON null and is then kept as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "age")

    @Volatile
    private var constructorRef: Constructor<PlayerStatsDto>? = null

    /**
     * Capacity 36 is exactly the length of "GeneratedJsonAdapter(PlayerStatsDto)": 21 + 14 + 1
     * characters.
     */
    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("PlayerStatsDto").append(')')
        }

    /**
     * Each required property stays null until its key is seen, so an absent key is caught after
     * the loop by missingProperty. An explicit JSON null for a non-null property is rejected at
     * once by unexpectedNull. A repeated key simply overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): PlayerStatsDto {
        var name: String? = null
        var language: Int? = null
        var playerId: String? = null
        var isPro: Boolean? = null
        var elapsedTime: Int? = null
        var pointsTotal: Int? = null
        var distinctWords: Int? = null
        var words: Int? = null
        var games: Int? = null
        var perfectGames: Int? = null
        // This 0 is passed positionally to the defaults constructor when no preferred key arrives.
        // Bit 10 is then still set, so the constructor substitutes the declared default and
        // ignores this 0.
        var preferred: Int? = 0
        var age: Int? = null
        // Starts with all 32 bits set, and only bit 10 (preferred) and bit 11 (age) are ever
        // cleared. A set bit tells the defaults constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A missing or null username leaves name null, and neither case is an error.
                0 -> name = nullableStringAdapter.fromJson(reader)
                1 -> {
                    language = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language",
                            "language", reader)
                }
                2 -> {
                    playerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playerId",
                            "id", reader)
                }
                3 -> {
                    isPro = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPro",
                            "ispro", reader)
                }
                4 -> {
                    elapsedTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "elapsedTime", "elapsedtime", reader)
                }
                5 -> {
                    pointsTotal = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "pointsTotal", "totalpoints", reader)
                }
                6 -> {
                    distinctWords = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "numberOfDistinctWords", "distinctwords", reader)
                }
                7 -> {
                    words = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "numberOfWords", "totalwords", reader)
                }
                8 -> {
                    games = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "numberOfGames", "numberofgames", reader)
                }
                9 -> {
                    perfectGames = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "numberOfPerfectGames", "numberofperfectgames", reader)
                }
                10 -> {
                    preferred = intAdapter.fromJson(reader)
                    if (preferred == null) throw Util.unexpectedNull("preferredLanguage", "preferred", reader)
                    // value was read, don't use the default
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    // value was read, don't use the default
                    age = nullableIntAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // replaces age's default, while a missing key keeps the default.
                    mask0 = mask0 and 0x800.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName comes first because a name that selectName did not match is still
                    // pending on the reader.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -3073 is ~0xC00, that is -1 with bits 10 and 11 cleared, so this branch runs only when
        // both preferred and age were read. JSON with preferred but no age leaves mask0 = -1025
        // and takes the reflective path instead.
        if (mask0 == -3073) {            // All defaulted properties were read, call the primary constructor directly
            // The cast of preferred to Int cannot fail here, because bit 10 is cleared only after
            // a non-null read.
            return PlayerStatsDto(
                    name = name,
                    language = language ?: throw Util.missingProperty("language", "language", reader),
                    playerId = playerId ?: throw Util.missingProperty("playerId", "id", reader),
                    isPro = isPro ?: throw Util.missingProperty("isPro", "ispro", reader),
                    elapsedTime = elapsedTime ?: throw Util.missingProperty("elapsedTime", "elapsedtime", reader),
                    pointsTotal = pointsTotal ?: throw Util.missingProperty("pointsTotal", "totalpoints", reader),
                    numberOfDistinctWords = distinctWords ?: throw Util.missingProperty("numberOfDistinctWords", "distinctwords", reader),
                    numberOfWords = words ?: throw Util.missingProperty("numberOfWords", "totalwords", reader),
                    numberOfGames = games ?: throw Util.missingProperty("numberOfGames", "numberofgames", reader),
                    numberOfPerfectGames = perfectGames ?: throw Util.missingProperty("numberOfPerfectGames", "numberofperfectgames", reader),
                    preferredLanguage = preferred as Int,
                    age = age
            )
        } else {
            // Reflective access has to be used for constructors with default arguments
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    PlayerStatsDto::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
                            String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the parameter list: the twelve properties, then mask0, then null
            // for the DefaultConstructorMarker slot. Required properties are still checked first,
            // so a missing id throws missingProperty before newInstance runs.
            return localConstructor.newInstance(
                    name,
                    language ?: throw Util.missingProperty("language", "language", reader),
                    playerId ?: throw Util.missingProperty("playerId", "id", reader),
                    isPro ?: throw Util.missingProperty("isPro", "ispro", reader),
                    elapsedTime ?: throw Util.missingProperty("elapsedTime", "elapsedtime", reader),
                    pointsTotal ?: throw Util.missingProperty("pointsTotal", "totalpoints", reader),
                    distinctWords ?: throw Util.missingProperty("numberOfDistinctWords", "distinctwords", reader),
                    words ?: throw Util.missingProperty("numberOfWords", "totalwords", reader),
                    games ?: throw Util.missingProperty("numberOfGames", "numberofgames", reader),
                    perfectGames ?: throw Util.missingProperty("numberOfPerfectGames", "numberofperfectgames", reader),
                    preferred,
                    age,
                    mask0,
                    null
                    )
        }        }

    /**
     * A null value is rejected with NullPointerException, whose message points callers to
     * nullSafe() for nullable use.
     */
    override fun toJson(writer: JsonWriter, value_: PlayerStatsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // name and age go through the nullable adapters, and every other property goes through its
        // non-null adapter.
        writer.beginObject()
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("language")
        intAdapter.toJson(writer, value_.language)
        writer.name("id")
        stringAdapter.toJson(writer, value_.playerId)
        writer.name("ispro")
        booleanAdapter.toJson(writer, value_.isPro)
        writer.name("elapsedtime")
        intAdapter.toJson(writer, value_.elapsedTime)
        writer.name("totalpoints")
        intAdapter.toJson(writer, value_.pointsTotal)
        writer.name("distinctwords")
        intAdapter.toJson(writer, value_.numberOfDistinctWords)
        writer.name("totalwords")
        intAdapter.toJson(writer, value_.numberOfWords)
        writer.name("numberofgames")
        intAdapter.toJson(writer, value_.numberOfGames)
        writer.name("numberofperfectgames")
        intAdapter.toJson(writer, value_.numberOfPerfectGames)
        writer.name("preferred")
        intAdapter.toJson(writer, value_.preferredLanguage)
        writer.name("age")
        nullableIntAdapter.toJson(writer, value_.age)
        writer.endObject()
    }
}
