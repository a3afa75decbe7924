/*
 * Converts JSON objects to and from SessionStopEvent with Moshi, handing each field to an adapter
 * fetched from the Moshi instance at construction. On read, fromJson matches keys against a fixed
 * name list, rejects JSON nulls for required fields and records in a bitmask whether the two
 * default-backed fields (type and flow) appeared. That mask picks either the plain constructor or
 * a cached reflective defaults constructor. On write, toJson emits every field in a fixed key
 * order. The JSON keys "timestamp" and "flow" map to the properties time and screenFlow.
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

@Suppress("NAME_SHADOWING", "unused", "ReplaceManualRangeWithIndicesCalls", "LocalVariableName")
class SessionStopEventJsonAdapter(moshi: Moshi) : JsonAdapter<SessionStopEvent>() {
    /**
     * selectName returns a name's index in this list, so the when branches 0 to 8 depend on this
     * order; inserting or reordering a name shifts every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "id",
        "sessionId",
        "sessionNum",
        "timestamp",
        "sendPriority",
        "flow",
        "duration",
        "connectionType",
    )
    private val eventTypeAdapter: JsonAdapter<EventType> = moshi.adapter(
        EventType::class.java,
        emptySet(),
        "type",
    )
    /**
     * One String adapter serves id, sessionId and connectionType; the trailing argument only
     * labels error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id",
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "sessionNum",
    )
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(
        Time::class.java,
        emptySet(),
        "time",
    )
    private val sendPriorityAdapter: JsonAdapter<SendPriority> = moshi.adapter(
        SendPriority::class.java,
        emptySet(),
        "sendPriority",
    )
    /**
     * This is the only adapter whose null result is kept rather than rejected, because flow is
     * nullable.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java,
        ),
        emptySet(),
        "screenFlow",
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "duration",
    )

    /**
     * Stays null until a payload first lacks type or flow; volatile so a constructor stored by one
     * thread is visible to others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SessionStopEvent>? = null

    override fun fromJson(reader: JsonReader): SessionStopEvent? {
        var type: EventType? = null
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var time: Time? = null
        var sendPriority: SendPriority? = null
        var screenFlow: List<String>? = null
        var duration: Long? = null
        var connectionType: String? = null
        // Every bit starts set; bit 0 is cleared when type is read and bit 6 (0x40) when flow is
        // read, matching those parameters' positions in the constructor.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped rather than failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null type throws here, so a cleared bit 0 always means type holds a
                    // value.
                    type = eventTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type", "type", reader
                    )
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id", reader
                )

                2 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "sessionId", "sessionId", reader
                )

                3 -> sessionNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "sessionNum", "sessionNum", reader
                )

                4 -> time = timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "time", "timestamp", reader
                )

                5 -> sendPriority =
                    sendPriorityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sendPriority",
                        "sendPriority",
                        reader)

                6 -> {
                    // An explicit JSON null still counts as supplied and clears bit 6, so null is
                    // passed on instead of the default.
                    screenFlow = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> duration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "duration", "duration", reader
                )

                8 -> connectionType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "connectionType", "connectionType", reader
                )
            }
        }
        reader.endObject()
        // With both keys present, -1 and ~0x1 and ~0x40 gives 0xFFFFFFBE, so the direct call runs;
        // if flow is absent the mask stays 0xFFFFFFFE and the reflective path fills in its
        // default.
        return if (mask0 == 0xFFFFFFBE.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            SessionStopEvent(
                type = type ?: throw NullPointerException("null cannot be cast to non-null type ir.dorravo.messaging.EventType"),
                id = id ?: throw Util.missingProperty("id", "id", reader),
                sessionId = sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
                sessionNum = sessionNum ?: throw Util.missingProperty("sessionNum", "sessionNum", reader),
                time = time ?: throw Util.missingProperty("time", "timestamp", reader),
                sendPriority = sendPriority ?: throw Util.missingProperty("sendPriority", "sendPriority", reader),
                screenFlow = screenFlow,
                duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
                connectionType = connectionType ?: throw Util.missingProperty("connectionType", "connectionType", reader),
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameter list is the nine properties in declaration order, then the Int
                // mask and the marker; any change to SessionStopEvent's constructor must be
                // mirrored here.
                localConstructor = SessionStopEvent::class.java.getDeclaredConstructor(
                    EventType::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Time::class.java,
                    SendPriority::class.java,
                    List::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }

            // type may be null here when bit 0 is set, and the constructor substitutes its
            // default; required fields are still checked first, and the final null fills the
            // marker slot.
            localConstructor.newInstance(
                type,
                id ?: throw Util.missingProperty("id", "id", reader),
                sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
                sessionNum ?: throw Util.missingProperty("sessionNum", "sessionNum", reader),
                time ?: throw Util.missingProperty("time", "timestamp", reader),
                sendPriority ?: throw Util.missingProperty("sendPriority", "sendPriority", reader),
                screenFlow,
                duration ?: throw Util.missingProperty("duration", "duration", reader),
                connectionType ?: throw Util.missingProperty("connectionType", "connectionType", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SessionStopEvent?) {
        // Nullable values are supported only through a nullSafe wrapper around this adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in this order, and a reader of this adapter accepts them in any order.
        writer.beginObject()
        writer.name("type")
        eventTypeAdapter.toJson(writer, value.type)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("sessionId")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("sessionNum")
        intAdapter.toJson(writer, value.sessionNum)
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.time)
        writer.name("sendPriority")
        sendPriorityAdapter.toJson(writer, value.sendPriority)
        writer.name("flow")
        // A null screenFlow goes through as a JSON null, which the writer's null setting may omit
        // together with its key.
        nullableListOfStringAdapter.toJson(writer, value.screenFlow)
        writer.name("duration")
        longAdapter.toJson(writer, value.duration)
        writer.name("connectionType")
        stringAdapter.toJson(writer, value.connectionType)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(38) {
            append("GeneratedJsonAdapter(")
            append("SessionStopEvent")
            append(')')
        }
    }
}
