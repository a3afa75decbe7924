/*
 * Converts SystemParcelEvent objects to and from a JSON object with the keys type, id, timestamp,
 * name, data and connectionType, using one Moshi adapter for each value type. fromJson collects
 * the values into nullable locals and notes in mask0 whether type was read. It builds the event
 * either through the primary constructor or through a reflectively found constructor that applies
 * the declared default for type. That constructor is cached in constructorRef for later calls on
 * the same adapter. toJson always emits all six keys, so its own output is read back on the direct
 * path.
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

internal class SystemParcelEventJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SystemParcelEvent>() {

    /**
     * The when in fromJson matches these indices, 0 for type through 5 for connectionType, so
     * reordering this list breaks parsing.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "id",
        "timestamp",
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
     * Shared by id and connectionType.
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

    private val metrixMessageAdapter: JsonAdapter<MetrixMessage> =
        moshi.adapter(MetrixMessage::class.java, emptySet(), "messageName")

    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            String::class.java
        ), emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<SystemParcelEvent>? = null
    override fun fromJson(reader: JsonReader): SystemParcelEvent {
        // Bit 0 tracks type: -1 means the key was absent and -2 means it was read. No other bit is
        // ever cleared, so these are the only two outcomes.
        var mask0 = -1
        var type: EventType? = null
        var id: String? = null
        var time: Time? = null
        var messageName: MetrixMessage? = null
        var data_: Map<String, String>? = null
        var connectionType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unmatched key yields -1 and is skipped along with its whole value; a repeated key
            // is read again and its last value is kept.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for type throws here; the default covers only a missing key.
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
                3 -> messageName =
                    metrixMessageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "messageName",
                        "name",
                        reader
                    )
                4 -> data_ = mapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "data_",
                    "data",
                    reader
                )
                5 -> connectionType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "connectionType",
                    "connectionType",
                    reader
                )
            }
        }
        reader.endObject()
        // All defaulted properties were present, so the primary constructor can be used directly
        if (mask0 == -2) {
            // type is non-null here because mask0 becomes -2 only after a non-null type was
            // assigned.
            @Suppress("NAME_SHADOWING")
            val type = type as EventType
            // Missing fields are checked in this order, id first, so the error reports only the
            // first absent one.
            id = id ?: throw Util.missingProperty("id", "id", reader)
            time = time ?: throw Util.missingProperty("time", "timestamp", reader)
            messageName = messageName ?: throw Util.missingProperty("messageName", "name", reader)
            data_ = data_ ?: throw Util.missingProperty("data_", "data", reader)
            connectionType =
                connectionType ?: throw Util.missingProperty("connectionType", "connectionType", reader)
            return SystemParcelEvent(
                type, id!!, time!!, messageName!!, data_!!, connectionType!!
            )
        }
        // The first call stores the looked-up constructor; threads racing on that first call may
        // each look it up, and the last write is kept.
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The parameters must follow SystemParcelEvent's constructor in order and type, then
            // the Int mask and Util.DEFAULT_CONSTRUCTOR_MARKER, or the lookup throws.
            localConstructor =
                SystemParcelEvent::class.java.getDeclaredConstructor(
                    EventType::class.java,
                    String::class.java,
                    Time::class.java,
                    MetrixMessage::class.java,
                    Map::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
            this.constructorRef = localConstructor
        }
        // Here mask0 is -1 and type is null, so set bit 0 makes the constructor substitute
        // EventType.METRIX_MESSAGE; the final null fills the marker slot.
        return localConstructor.newInstance(
            type,
            id ?: throw Util.missingProperty("id", "id", reader),
            time ?: throw Util.missingProperty("time", "timestamp", reader),
            messageName ?: throw Util.missingProperty("messageName", "name", reader),
            data_ ?: throw Util.missingProperty("data_", "data", reader),
            connectionType ?: throw Util.missingProperty("connectionType", "connectionType", reader), mask0,
            null
        )
    }

    /**
     * A null event throws rather than producing JSON null.
     */
    override fun toJson(writer: JsonWriter, event: SystemParcelEvent?) {
        if (event == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        event.let {
            // Keys are written in a fixed order with type always present, and time and messageName
            // are written under timestamp and name.
            writer.beginObject()
            writer.name("type")
            eventTypeAdapter.toJson(writer, it.type)
            writer.name("id")
            stringAdapter.toJson(writer, it.id)
            writer.name("timestamp")
            timeAdapter.toJson(writer, it.time)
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
        return "GeneratedJsonAdapter(SystemParcelEvent)"
    }
}
