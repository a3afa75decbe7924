/*
 * Reads and writes SessionStopParcelEvent as a JSON object through Moshi, with one sub-adapter per
 * property type. fromJson scans keys in any order into local nullable holders and tracks in mask0
 * which of the two defaultable properties, type and screenFlow, were present. After the object
 * ends it checks the required fields and builds the event. If both defaultable properties were
 * seen it calls the normal constructor; otherwise it calls a cached reflective constructor so
 * Kotlin default values fill the missing ones. toJson writes every property in a fixed order under
 * the same JSON names.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types


import ir.dorravo.internal.moshiAdapter
import ir.dorravo.internal.utils.common.Time

import java.lang.reflect.Constructor

class SessionStopParcelEventJsonAdapter(moshi: Moshi) : JsonAdapter<SessionStopParcelEvent>() {
    /**
     * The order here fixes the index that selectName returns in fromJson, so adding or reordering
     * a name means renumbering the when branches; "timestamp" and "flow" are the JSON names for
     * the time and screenFlow properties.
     */
    private val options = JsonReader.Options.of(
        "type",
        "id",
        "sessionId",
        "sessionNum",
        "timestamp",
        "flow",
        "duration",
        "connectionType"
    )
    private val eventTypeAdapter = moshiAdapter(
        moshi, EventType::class.java, "type"
    )
    private val stringAdapter = moshiAdapter(moshi, String::class.java, "id")
    private val intAdapter = moshiAdapter(moshi, Int::class.javaPrimitiveType!!, "sessionNum")
    private val timeAdapter = moshiAdapter(moshi, Time::class.java, "time")
    private val nullableListOfStringAdapter = moshi.adapter<List<String>?>(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ), emptySet(), "screenFlow"
    )
    private val longAdapter = moshiAdapter(moshi, Long::class.javaPrimitiveType!!, "duration")

    /**
     * Lazily filled cache of the defaults-taking constructor, so the reflective lookup runs at
     * most once per thread race rather than on every decode; two threads racing only repeat the
     * same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SessionStopParcelEvent>? = null
    override fun toString(): String {
        val sb = StringBuilder(44)
        sb.append("GeneratedJsonAdapter(").append("SessionStopParcelEvent").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): SessionStopParcelEvent {
        reader.beginObject()
        // Every bit starts set, meaning use the default; reading "type" clears bit 0 and reading
        // "flow" clears bit 5, matching those parameters' positions in the constructor.
        var mask0 = -1
        var type: EventType? = null
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var time: Time? = null
        var screenFlow: List<String>? = null
        var duration: Long? = null
        var connectionType: String? = null
        while (reader.hasNext()) {
            // An unknown key returns -1 and is skipped with its value, so extra fields in the
            // input never fail decoding.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = eventTypeAdapter.fromJson(reader)
                    // An explicit JSON null for a non-null property throws at once, while a key
                    // that is absent altogether is caught after the loop by missingProperty.
                    if (type == null) {
                        throw Util.unexpectedNull(
                            "type", "type", reader
                        )
                    }
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull(
                            "id", "id", reader
                        )
                    }
                }
                2 -> {
                    sessionId = stringAdapter.fromJson(reader)
                    if (sessionId == null) {
                        throw Util.unexpectedNull(
                            "sessionId", "sessionId", reader
                        )
                    }
                }
                3 -> {
                    sessionNum = intAdapter.fromJson(reader)
                    if (sessionNum == null) {
                        throw Util.unexpectedNull(
                            "sessionNum", "sessionNum", reader
                        )
                    }
                }
                4 -> {
                    time = timeAdapter.fromJson(reader)
                    if (time == null) {
                        throw Util.unexpectedNull(
                            "time", "timestamp", reader
                        )
                    }
                }
                5 -> {
                    // This property is nullable, so a JSON null is accepted, and bit 5 is still
                    // cleared: an explicit null counts as supplied and the default is not used.
                    screenFlow = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    duration = longAdapter.fromJson(reader)
                    if (duration == null) {
                        throw Util.unexpectedNull(
                            "duration", "duration", reader
                        )
                    }
                }
                7 -> {
                    connectionType = stringAdapter.fromJson(reader)
                    if (connectionType == null) {
                        throw Util.unexpectedNull(
                            "connectionType", "connectionType", reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // -34 is -1 with bits 0 and 5 cleared (33 = 1 + 0x20), i.e. both "type" and "flow" were
        // read; for example, input lacking "flow" leaves mask0 at -2, so the else branch runs.
        return if (mask0 == -34) {
            @Suppress("UNCHECKED_CAST")
            SessionStopParcelEvent(
                type = type!!,
                id = id ?: throw Util.missingProperty("id", "id", reader),
                sessionId = sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
                sessionNum = sessionNum ?: throw Util.missingProperty("sessionNum", "sessionNum", reader),
                time = time ?: throw Util.missingProperty("time", "timestamp", reader),
                screenFlow = screenFlow,
                duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
                connectionType = connectionType
                    ?: throw Util.missingProperty("connectionType", "connectionType", reader)
            )
        } else {
            // The signature is the eight properties plus an Int mask and the
            // DefaultConstructorMarker, the form Kotlin emits for constructors with default
            // arguments.
            val localConstructor = constructorRef ?: SessionStopParcelEvent::class.java.getDeclaredConstructor(
                EventType::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Time::class.java,
                List::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // type may still be null here; when bit 0 is set the constructor ignores the passed
            // value and applies the default, and the marker argument is always null.
            localConstructor.newInstance(
                type,
                id ?: throw Util.missingProperty("id", "id", reader),
                sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
                sessionNum ?: throw Util.missingProperty("sessionNum", "sessionNum", reader),
                time ?: throw Util.missingProperty("time", "timestamp", reader),
                screenFlow,
                duration ?: throw Util.missingProperty("duration", "duration", reader),
                connectionType ?: throw Util.missingProperty("connectionType", "connectionType", reader),
                mask0, /* DefaultConstructorMarker */
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SessionStopParcelEvent?) {
        // Null cannot be written by this adapter itself; callers that need JSON null must wrap it
        // with nullSafe.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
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
        writer.name("flow")
        // screenFlow is written even when null, so the output always contains a "flow" key,
        // possibly with a null value.
        nullableListOfStringAdapter.toJson(writer, value_.screenFlow)
        writer.name("duration")
        longAdapter.toJson(writer, value_.duration)
        writer.name("connectionType")
        stringAdapter.toJson(writer, value_.connectionType)
        writer.endObject()
    }
}
