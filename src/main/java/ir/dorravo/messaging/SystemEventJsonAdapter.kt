/*
 * Converts SystemEvent objects to and from a JSON object with the keys type, id, timestamp,
 * sendPriority, name, data and connectionType, and hands each value to an adapter taken from the
 * supplied Moshi instance. fromJson gathers the values into nullable locals and records in a bit
 * mask whether type was read. It then builds the event through the primary constructor, or through
 * a constructor found by reflection that lets SystemEvent apply its default for type. That
 * reflective constructor is cached in a volatile field shared by every call on one adapter
 * instance. toJson writes all seven keys, so its output always carries type and is read back
 * through the direct constructor path.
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

internal class SystemEventJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SystemEvent>() {

    /**
     * selectName returns the index of a matched key in this list, so the when branches in fromJson
     * depend on this exact order, and unknown keys give -1; the JSON keys timestamp and name feed
     * the properties time and messageName.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "id",
        "timestamp",
        "sendPriority",
        "name",
        "data",
        "connectionType"
    )

    private val eventTypeAdapter: JsonAdapter<EventType> = moshi.adapter(
        EventType::class.java,
        emptySet(),
        "type"
    )

    /**
     * One String adapter serves both id and connectionType, for reading and for writing.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(
        Time::class.java,
        emptySet(),
        "time"
    )

    private val sendPriorityAdapter: JsonAdapter<SendPriority> =
        moshi.adapter(SendPriority::class.java, emptySet(), "sendPriority")

    private val metrixMessageAdapter: JsonAdapter<MetrixMessage> =
        moshi.adapter(MetrixMessage::class.java, emptySet(), "messageName")

    /**
     * Built with Types.newParameterizedType because Map::class alone cannot carry the String key
     * and value type arguments at runtime.
     */
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            String::class.java
        ), emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<SystemEvent>? = null
    override fun fromJson(reader: JsonReader): SystemEvent {
        // Starts with every bit set, and only bit 0, which stands for type, is ever cleared, so
        // after the loop the mask is -1 when type was absent and -2 when it was read; in the
        // reflective constructor a set bit asks for that parameter's default.
        var mask0 = -1
        var type: EventType? = null
        var id: String? = null
        var time: Time? = null
        var sendPriority: SendPriority? = null
        var messageName: MetrixMessage? = null
        var data_: Map<String, String>? = null
        var connectionType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears more than once, each occurrence is read again and the last value
            // wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unmatched key is dropped together with its whole value, including any
                    // nested object or array, so parsing resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for type is rejected here rather than treated as
                    // absent; only a missing key lets the default apply.
                    type = eventTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type",
                        "type",
                        reader
                    )
                    mask0 = mask0 and 1.inv()
                }
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )
                2 -> time = timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "time",
                    "timestamp",
                    reader
                )
                3 -> sendPriority =
                    sendPriorityAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "sendPriority",
                        "sendPriority",
                        reader
                    )
                4 -> messageName =
                    metrixMessageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "messageName",
                        "name",
                        reader
                    )
                5 -> data_ = mapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "data_",
                    "data",
                    reader
                )
                6 -> connectionType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "connectionType",
                    "connectionType",
                    reader
                )
            }
        }
        reader.endObject()
        // All defaulted properties were present, so the primary constructor can be used directly
        if (mask0 == -2) {
            // The cast cannot fail, because bit 0 is cleared only right after type has been given
            // a non-null value.
            @Suppress("NAME_SHADOWING")
            val type = type as EventType
            // Required fields are checked in this order, so when several are absent the error
            // names the first of id, timestamp, sendPriority, name, data and connectionType.
            id = id ?: throw Util.missingProperty("id", "id", reader)
            time = time ?: throw Util.missingProperty("time", "timestamp", reader)
            sendPriority = sendPriority ?: throw Util.missingProperty("sendPriority", "sendPriority", reader)
            messageName = messageName ?: throw Util.missingProperty("messageName", "name", reader)
            data_ = data_ ?: throw Util.missingProperty("data_", "data", reader)
            connectionType =
                connectionType ?: throw Util.missingProperty("connectionType", "connectionType", reader)
            return SystemEvent(
                type, id!!, time!!, sendPriority!!, messageName!!, data_!!, connectionType!!
            )
        }
        // Reaching here means type was absent. The constructor with the trailing Int mask and Util.DEFAULT_CONSTRUCTOR_MARKER
        // parameter is looked up once and kept in constructorRef. Concurrent first calls may each
        // look it up.
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // This parameter list must match SystemEvent's constructor in order and type, then the
            // Int mask and Util.DEFAULT_CONSTRUCTOR_MARKER, or the lookup throws.
            localConstructor = SystemEvent::class.java.getDeclaredConstructor(
                EventType::class.java,
                String::class.java,
                Time::class.java,
                SendPriority::class.java,
                MetrixMessage::class.java,
                Map::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = localConstructor
        }
        // On this path mask0 is -1 and type is null, and set bit 0 makes the constructor ignore
        // that argument and use the declared default; the trailing null fills the marker
        // parameter.
        return localConstructor.newInstance(
            type, id ?: throw Util.missingProperty("id", "id", reader),
            time ?: throw Util.missingProperty("time", "timestamp", reader),
            sendPriority ?: throw Util.missingProperty("sendPriority", "sendPriority", reader),
            messageName ?: throw Util.missingProperty("messageName", "name", reader),
            data_ ?: throw Util.missingProperty("data_", "data", reader),
            connectionType ?: throw Util.missingProperty("connectionType", "connectionType", reader), mask0, null
        )
    }

    /**
     * A null event throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, event: SystemEvent?) {
        if (event == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        event.let {
            // All seven keys are written in this fixed order, type included even when it holds its
            // default value.
            writer.beginObject()
            writer.name("type")
            eventTypeAdapter.toJson(writer, it.type)
            writer.name("id")
            stringAdapter.toJson(writer, it.id)
            writer.name("timestamp")
            timeAdapter.toJson(writer, it.time)
            writer.name("sendPriority")
            sendPriorityAdapter.toJson(writer, it.sendPriority)
            writer.name("name")
            metrixMessageAdapter.toJson(writer, it.messageName)
            writer.name("data")
            mapOfStringStringAdapter.toJson(writer, it.data)
            writer.name("connectionType")
            stringAdapter.toJson(writer, it.connectionType)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SystemEvent)"
    }
}
