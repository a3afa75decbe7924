/*
 * Converts CustomParcelEvent to and from a JSON object with nine keys, passing each value to a
 * per-type Moshi adapter that is obtained once when the adapter is built. fromJson matches each
 * key by its index in a fixed options table and rejects explicit nulls. It then calls either the
 * primary constructor or, when "type" was absent, Kotlin's defaults-aware constructor, which it
 * caches in constructorRef. toJson writes the same keys in the same order, so the time property
 * always appears under "timestamp" in both directions.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ir.dorravo.internal.utils.common.Time
import java.lang.reflect.Constructor

internal class CustomParcelEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CustomParcelEvent>() {
    /**
     * The position of each name here is its branch number in fromJson's when, so adding or
     * reordering a key must be matched there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "id",
        "sessionId",
        "sessionNum",
        "timestamp",
        "name",
        "attributes",
        "metrics",
        "connectionType"
    )

    private val eventTypeAdapter: JsonAdapter<EventType> = moshi.adapter(EventType::class.java, emptySet(), "type")

    /**
     * One String adapter serves id, sessionId, name and connectionType.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "sessionNum")

    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")

    /**
     * Values inside attributes may be JSON null, while metrics values are boxed Doubles.
     */
    private val mapOfStringNullableStringAdapter: JsonAdapter<Map<String, String?>> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java, String::class.java,
            String::class.java
        ), emptySet(), "attributes"
    )

    private val mapOfStringDoubleAdapter: JsonAdapter<Map<String, Double>> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java, String::class.java,
            Double::class.javaObjectType
        ), emptySet(), "metrics"
    )

    /**
     * Reflective handle to the defaults-aware constructor, filled on first use in fromJson's else
     * branch and reused afterwards; volatile so a value written by one thread is visible to
     * others.
     */
    @Volatile
    private var constructorRef: Constructor<CustomParcelEvent>? = null

    override fun fromJson(reader: JsonReader): CustomParcelEvent {
        var type: EventType? = null
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var time: Time? = null
        var name: String? = null
        var attributes: Map<String, String?>? = null
        var metrics: Map<String, Double>? = null
        var connectionType: String? = null
        reader.beginObject()
        // Each set bit marks a constructor parameter that should take its default value. Starting
        // at -1 sets every bit, and only bit 0 (type) is ever cleared.
        var mask0 = -1
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key not listed there.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value leaves the reader at the next key, so
                    // unknown fields are tolerated rather than rejected.
                    reader.skipValue()
                }
                0 -> {
                    // A key that is present with a JSON null fails here with unexpectedNull,
                    // unlike an absent key, which is only checked after the loop.
                    type = eventTypeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("type",
                                    "type", reader)
                    // Clears bit 0: -1 and (not 1) gives 0xFFFFFFFE, the value tested after the
                    // loop.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                            "id", reader)
                }
                2 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
                        "sessionId", reader)
                3 -> sessionNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionNum",
                        "sessionNum", reader)
                4 -> {
                    // The JSON key is "timestamp" while the property is time, so both names are
                    // passed for the error message.
                    time = timeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("time", "timestamp", reader)
                }
                5 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                }
                6 -> attributes = mapOfStringNullableStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("attributes", "attributes", reader)
                7 -> metrics = mapOfStringDoubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("metrics", "metrics", reader)
                8 -> connectionType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "connectionType", "connectionType", reader)
                else -> {
                }
            }
        }
        reader.endObject()
        // True only when "type" was read. Example: input without "type" leaves mask0 at -1, so the
        // else branch runs and bit 0 tells the constructor to use type's default value.
        if (mask0 == 0xfffffffe.toInt()) {
            // This cast always holds, because bit 0 is cleared only after type was given a
            // non-null value.
            type as EventType
            // The remaining properties have no default, so each must have appeared in the JSON.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (sessionId == null) {
                throw Util.missingProperty("sessionId", "sessionId", reader)
            }
            if (sessionNum == null) {
                throw Util.missingProperty("sessionNum", "sessionNum", reader)
            }
            if (time == null) {
                throw Util.missingProperty("time", "timestamp", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            if (attributes == null) {
                throw Util.missingProperty("attributes", "attributes", reader)
            }
            if (metrics == null) {
                throw Util.missingProperty("metrics", "metrics", reader)
            }
            if (connectionType == null) {
                throw Util.missingProperty("connectionType", "connectionType", reader)
            }
            return CustomParcelEvent(
                    type = type,
                    id = id,
                    sessionId = sessionId,
                    sessionNum = sessionNum,
                    time = time,
                    name = name,
                    attributes = attributes,
                    metrics = metrics,
                    connectionType = connectionType
            )
        } else {
            // The parameters are the nine properties followed by the int mask and the marker, the
            // shape of a Kotlin constructor with default arguments; the lookup runs once and is
            // then taken from constructorRef.
            val localConstructor: Constructor<CustomParcelEvent> = this.constructorRef ?:
                    CustomParcelEvent::class.java.getDeclaredConstructor(EventType::class.java,
                            String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Time::class.java, String::class.java, Map::class.java, Map::class.java,
                            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            // type is null here, but mask bit 0 makes the constructor replace it with its default;
            // the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                    type,
                    id
                            ?: throw Util.missingProperty("id",
                                    "id", reader),
                    sessionId ?: throw Util.missingProperty("sessionId",
                            "sessionId", reader),
                    sessionNum ?: throw Util.missingProperty("sessionNum",
                            "sessionNum", reader),
                    time
                            ?: throw Util.missingProperty("time", "timestamp", reader),
                    name ?: throw Util.missingProperty("name",
                            "name", reader),
                    attributes ?: throw Util.missingProperty("attributes",
                            "attributes", reader),
                    metrics ?: throw Util.missingProperty("metrics",
                            "metrics", reader),
                    connectionType ?: throw Util.missingProperty("connectionType",
                            "connectionType", reader),
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CustomParcelEvent?) {
        // Null objects are refused; a caller that needs nulls must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including empty attributes and metrics maps, so the output
        // always has all nine keys.
        writer.beginObject()
        writer.name("type")
        eventTypeAdapter.toJson(writer, value_.type)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("sessionId")
        stringAdapter.toJson(writer, value_.sessionId)
        writer.name("sessionNum")
        intAdapter.toJson(writer, value_.sessionNum)
        writer.name("timestamp")
        timeAdapter.toJson(writer, value_.time)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("attributes")
        mapOfStringNullableStringAdapter.toJson(writer, value_.attributes)
        writer.name("metrics")
        mapOfStringDoubleAdapter.toJson(writer, value_.metrics)
        writer.name("connectionType")
        stringAdapter.toJson(writer, value_.connectionType)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming CustomParcelEvent; 39 is the label's exact length and is used
     * as the builder's starting capacity.
     */
    override fun toString(): String = StringBuilder(39).append("GeneratedJsonAdapter(").append("CustomParcelEvent")
            .append(')').toString()
}
