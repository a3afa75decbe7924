/*
 * Converts CustomEvent to and from a JSON object with Moshi, handing each property to a per-type
 * delegate adapter built once in the constructor. Reading walks the object's keys and stores each
 * value in a local variable, then builds the event in one constructor call. It uses the plain
 * constructor when "type" was present, or a reflective synthetic constructor when "type" is
 * missing so its default applies. That constructor is looked up on first need and cached in a
 * volatile field. Writing emits all ten keys in one fixed order.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import ir.dorravo.internal.utils.common.Time

import java.lang.reflect.Constructor

internal class CustomEventJsonAdapter(moshi: Moshi) : JsonAdapter<CustomEvent>() {

    /**
     * The order of these keys must match the indices 0 to 9 in fromJson's when; the JSON key
     * "timestamp" fills the time property.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("type", "id", "sessionId", "sessionNum", "timestamp", "sendPriority", "name", "attributes", "metrics", "connectionType")

    private val eventTypeAdapter: JsonAdapter<EventType> = moshi.adapter(
        EventType::class.java,
        emptySet(),
        "type")
    /**
     * One delegate serves id, sessionId, name and connectionType, even though it was requested
     * under the label "id".
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id")
    /**
     * A primitive int adapter, so a JSON null for sessionNum gives null here and then
     * unexpectedNull.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "sessionNum")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(
        Time::class.java,
        emptySet(),
        "time")
    private val sendPriorityAdapter: JsonAdapter<SendPriority> = moshi.adapter(
        SendPriority::class.java,
        emptySet(),
        "sendPriority")

    /**
     * The value type is requested as plain String, while the declared Map type allows null values.
     */
    private val mapOfStringNullableStringAdapter: JsonAdapter<Map<String, String?>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
        emptySet(),
        "attributes")
    /**
     * The boxed Double class is used because Map values cannot be primitives.
     */
    private val mapOfStringDoubleAdapter: JsonAdapter<Map<String, Double>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, Double::class.javaObjectType),
        emptySet(),
        "metrics")

    /**
     * Filled on the first read that lacks "type". Concurrent first reads may each do the
     * reflective lookup, and the last store wins.
     */
    @Volatile
    private var constructorRef: Constructor<CustomEvent>? = null

    override fun fromJson(reader: JsonReader): CustomEvent {
        var type: EventType? = null
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var time: Time? = null
        var sendPriority: SendPriority? = null
        var name: String? = null
        var attributes: Map<String, String?>? = null
        var metrics: Map<String, Double>? = null
        var connectionType: String? = null
        // Bit 0 stands for "type". It stays set (-1) when the key is absent, which tells the
        // synthetic constructor to use the default; reading "type" clears it, giving -2.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index in options, or -1 for any other key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped with their values, so extra JSON fields never cause
                    // an error.
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that is present with a JSON null fails here with unexpectedNull, which
                // differs from the missingProperty error for an absent key.
                0 -> {
                    type = eventTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                    // Clearing bit 0 marks "type" as explicitly present
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                // If a key appears twice, the later value overwrites the earlier one.
                1 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> sessionId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sessionId", "sessionId", reader)
                3 -> sessionNum = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sessionNum", "sessionNum", reader)
                4 -> time = timeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("time", "timestamp", reader)
                5 -> sendPriority = sendPriorityAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sendPriority", "sendPriority", reader)
                6 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                7 -> attributes = mapOfStringNullableStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("attributes", "attributes", reader)
                8 -> metrics = mapOfStringDoubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("metrics", "metrics", reader)
                9 -> connectionType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("connectionType", "connectionType", reader)
            }
        }
        reader.endObject()

        // True only when "type" was read, since that is the only bit this method ever clears.
        if (mask0 == 0xfffffffe.toInt()) {
            // type!! cannot fail, because bit 0 is cleared only after type gets a non-null value.
            // The checks run in argument order, so the first missing key in that order is the one
            // reported.
            return CustomEvent(
                type!!,
                id ?: throw Util.missingProperty("id", "id", reader),
                sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
                sessionNum ?: throw Util.missingProperty("sessionNum", "sessionNum", reader),
                time ?: throw Util.missingProperty("time", "timestamp", reader),
                sendPriority ?: throw Util.missingProperty("sendPriority", "sendPriority", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                attributes ?: throw Util.missingProperty("attributes", "attributes", reader),
                metrics ?: throw Util.missingProperty("metrics", "metrics", reader),
                connectionType ?: throw Util.missingProperty("connectionType", "connectionType", reader))
        } else {
            // Use the synthetic constructor so the default value of "type" is applied
            val constructor = this.constructorRef
                ?: (CustomEvent::class.java.getDeclaredConstructor(
                    EventType::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType!!,
                    Time::class.java,
                    SendPriority::class.java,
                    String::class.java,
                    Map::class.java,
                    Map::class.java,
                    String::class.java, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it })
            // type is null here and mask0 is -1, so the constructor substitutes the default for
            // type. The trailing null fills the DEFAULT_CONSTRUCTOR_MARKER slot.
            return constructor.newInstance(
                type,
                id ?: throw Util.missingProperty("id", "id", reader),
                sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
                sessionNum ?: throw Util.missingProperty("sessionNum", "sessionNum", reader),
                time ?: throw Util.missingProperty("time", "timestamp", reader),
                sendPriority ?: throw Util.missingProperty("sendPriority", "sendPriority", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                attributes ?: throw Util.missingProperty("attributes", "attributes", reader),
                metrics ?: throw Util.missingProperty("metrics", "metrics", reader),
                connectionType ?: throw Util.missingProperty("connectionType", "connectionType", reader),
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: CustomEvent?) {
        if (value_ == null) {
            // A null event is rejected outright, so callers needing null output must wrap this
            // adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // "type" is always written, so output read back by fromJson takes the plain-constructor
        // path.
        writer.name("type")
        eventTypeAdapter.toJson(writer, value_.type)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("sessionId")
        stringAdapter.toJson(writer, value_.sessionId)
        writer.name("sessionNum")
        intAdapter.toJson(writer, value_.sessionNum)
        // The time property goes out under "timestamp", matching the key that fromJson reads.
        writer.name("timestamp")
        timeAdapter.toJson(writer, value_.time)
        writer.name("sendPriority")
        sendPriorityAdapter.toJson(writer, value_.sendPriority)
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
     * The capacity is the exact length of "GeneratedJsonAdapter(CustomEvent)": 21 + 11 + 1 = 33
     * characters.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("CustomEvent").append(')')
    }
}
