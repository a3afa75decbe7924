/*
 * Converts a SessionStartEvent to and from a JSON object with Moshi. The constructor looks up one
 * delegate adapter per field type from the Moshi instance. fromJson matches each key by its
 * position in options, collects values into nullable locals, then builds the event. toJson writes
 * the seven keys in a fixed order. A bit mask records whether the defaulted "type" key was seen;
 * it decides between the primary constructor and the default-argument constructor, which is found
 * by reflection and cached in constructorRef.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.dorravo.internal.utils.common.Time
import java.lang.reflect.Constructor

class SessionStartEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionStartEvent>() {
    /**
     * Each name's index is the branch number that selectName returns in fromJson, so reordering
     * this list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type",
            "id", "sessionId", "sessionNum", "timestamp", "sendPriority",
            "connectionType")

    private val eventTypeAdapter: JsonAdapter<EventType> =
            moshi.adapter(EventType::class.java, emptySet(), "type")

    /**
     * Shared by id, sessionId and connectionType.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "sessionNum")

    /**
     * Bound to the time property, whose JSON key is "timestamp".
     */
    private val timeAdapter: JsonAdapter<Time> =
            moshi.adapter(Time::class.java, emptySet(), "time")

    private val sendPriorityAdapter: JsonAdapter<SendPriority> =
            moshi.adapter(SendPriority::class.java, emptySet(), "sendPriority")

    /**
     * Holds the default-argument constructor after the first reflective lookup. Two threads racing
     * on that lookup each store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SessionStartEvent>? = null

    override fun fromJson(reader: JsonReader): SessionStartEvent {
        var type: EventType? = null
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var time: Time? = null
        var sendPriority: SendPriority? = null
        var connectionType: String? = null
        // Every bit starts set, and bit 0 is cleared only when "type" is read. This follows the
        // Kotlin default-argument mask, where a set bit means the default is used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values instead of failing the
                    // parse.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws even though type has a default. A repeated key
                // overwrites the value read earlier.
                0 -> {
                    type = eventTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "type", "type", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "id", reader)
                2 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "sessionId", "sessionId", reader)
                3 -> sessionNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "sessionNum", "sessionNum", reader)
                4 -> time = timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "time", "timestamp", reader)
                5 -> {
                    sendPriority = sendPriorityAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "sendPriority", "sendPriority", reader)
                }
                6 -> connectionType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "connectionType", "connectionType", reader)
            }
        }
        reader.endObject()
        // Example: input with "type" gives -1 and ~1 = 0xFFFFFFFE, which takes the direct path.
        // Input without "type" leaves mask0 at -1, which takes the reflective path.
        if (mask0 == 0xFFFFFFFE.toInt()) {
            // The defaulted "type" was read, so the primary constructor can be called directly
            return SessionStartEvent(
                    type = type!!,
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    sessionId = sessionId ?: throw Util.missingProperty("sessionId",
                            "sessionId", reader),
                    sessionNum = sessionNum ?: throw Util.missingProperty("sessionNum",
                            "sessionNum", reader),
                    time = time ?: throw Util.missingProperty("time", "timestamp", reader),
                    sendPriority = sendPriority ?: throw Util.missingProperty("sendPriority",
                            "sendPriority", reader),
                    connectionType = connectionType ?: throw Util.missingProperty("connectionType",
                            "connectionType", reader)
            )
        } else {
            // The parameters mirror the primary constructor, followed by the Int mask and the
            // marker type that Kotlin appends to its default-argument constructor.
            val localConstructor: Constructor<SessionStartEvent> = this.constructorRef
                    ?: SessionStartEvent::class.java.getDeclaredConstructor(
                            EventType::class.java, String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Time::class.java,
                            SendPriority::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // When "type" was absent it is passed as null here, and the still-set bit 0 of mask0
            // makes the constructor use SESSION_START. Missing required fields throw before the
            // call.
            return localConstructor.newInstance(
                    type,
                    id ?: throw Util.missingProperty("id", "id", reader),
                    sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
                    sessionNum ?: throw Util.missingProperty("sessionNum", "sessionNum", reader),
                    time ?: throw Util.missingProperty("time", "timestamp", reader),
                    sendPriority ?: throw Util.missingProperty("sendPriority", "sendPriority", reader),
                    connectionType ?: throw Util.missingProperty("connectionType",
                            "connectionType", reader), mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SessionStartEvent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven keys, including type, are always written, in the same order as options.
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
        writer.name("sendPriority")
        sendPriorityAdapter.toJson(writer, value_.sendPriority)
        writer.name("connectionType")
        stringAdapter.toJson(writer, value_.connectionType)
        writer.endObject()
    }

    /**
     * The capacity 39 equals the length of the built string.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("SessionStartEvent").append(')')
    }
}
