/*
 * Converts SessionStartParcelEvent to and from a JSON object with Moshi. fromJson reads keys in
 * any order, matches them by index against options, and passes each value to a type-specific
 * adapter obtained from the supplied Moshi. toJson writes the six keys in a fixed order. The
 * Kotlin property time is stored under the JSON key timestamp. A bitmask kept while reading
 * decides whether the primary constructor or the cached defaults constructor builds the result.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import ir.dorravo.internal.utils.common.Time

import java.lang.reflect.Constructor

class SessionStartParcelEventJsonAdapter(moshi: Moshi) : JsonAdapter<SessionStartParcelEvent>() {

    /**
     * This is filled on the first read that lacks "type". Because it is volatile, later threads
     * see the cached constructor, and concurrent first reads at worst each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<SessionStartParcelEvent>? = null

    /**
     * The order matters: selectName returns the index of the matched name, and the branches in
     * fromJson switch on it, so 4 means timestamp.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "id", "sessionId", "sessionNum", "timestamp", "connectionType")

    private val eventTypeAdapter: JsonAdapter<EventType> =
        moshi.adapter(EventType::class.java, emptySet(), "type")

    /**
     * Serves id, sessionId and connectionType alike.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "sessionNum")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")

    override fun fromJson(reader: JsonReader): SessionStartParcelEvent {
        // Each local stays null until its key is seen, and a key that appears twice keeps its last
        // value.
        var type: EventType? = null
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var time: Time? = null
        var connectionType: String? = null
        // Bit 0 stays set while "type" is absent, so its default value is used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected here, whereas an absent key is only
                    // checked after the object ends.
                    type = eventTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "sessionId", "sessionId", reader)
                3 -> sessionNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "sessionNum", "sessionNum", reader)
                4 -> time =
                    timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "timestamp", reader)
                5 -> connectionType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "connectionType", "connectionType", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 1.inv() is -1 with bit 0 cleared, so this holds only when "type" was read. In that case
        // every value comes from the input and the primary constructor suffices. For example, an
        // object containing "type" leaves mask0 at -2.
        if (mask0 == 1.inv()) {
            return SessionStartParcelEvent(
                type = type as EventType,
                id = id ?: throw Util.missingProperty("id", "id", reader),
                sessionId = sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
                sessionNum = sessionNum ?: throw Util.missingProperty("sessionNum", "sessionNum", reader),
                time = time ?: throw Util.missingProperty("time", "timestamp", reader),
                connectionType = connectionType ?: throw Util.missingProperty("connectionType", "connectionType", reader)
            )
        }
        // Use the synthetic defaults constructor so that missing values get their defaults.
        val localConstructor: Constructor<SessionStartParcelEvent> = this.constructorRef
            ?: SessionStartParcelEvent::class.java.getDeclaredConstructor(
                EventType::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Time::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Takes the six values, then mask0 (still -1 here, so the default replaces the null type),
        // then a null marker. The other five fields still throw when missing.
        return localConstructor.newInstance(
            type,
            id ?: throw Util.missingProperty("id", "id", reader),
            sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
            sessionNum ?: throw Util.missingProperty("sessionNum", "sessionNum", reader),
            time ?: throw Util.missingProperty("time", "timestamp", reader),
            connectionType ?: throw Util.missingProperty("connectionType", "connectionType", reader),
            mask0,
            null
        )
    }

    /**
     * The null check comes first because the value is dereferenced for every field below.
     */
    override fun toJson(writer: JsonWriter, value_: SessionStartParcelEvent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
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
        writer.name("connectionType")
        stringAdapter.toJson(writer, value_.connectionType)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "SessionStartParcelEvent" + ")"
    }
}
