package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.i_2
import com.squareup.moshi.internal.a
import com.squareup.moshi.p
import com.squareup.moshi.r
import com.squareup.moshi.t

import g.s.e0

import ir.dorravo.internal.utils.common.Time

import java.lang.reflect.Constructor

internal class SystemEventJsonAdapter(
    moshi: r,
) : JsonAdapter<SystemEvent>() {

    /**
     * The position of each name here is the index the when below matches on (0 = "type" up to 6 =
     * "connectionType"). Reordering this list without the when assigns values to the wrong fields.
     */
    private val options: i_2.b = i_2.b.a(
        "type",
        "id",
        "timestamp",
        "sendPriority",
        "name",
        "data",
        "connectionType"
    )

    private val eventTypeAdapter: JsonAdapter<EventType> = moshi.f(
        EventType::class.java,
        e0.b(),
        "type"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.f(
        String::class.java,
        e0.b(),
        "id"
    )

    private val timeAdapter: JsonAdapter<Time> = moshi.f(
        Time::class.java,
        e0.b(),
        "time"
    )

    private val sendPriorityAdapter: JsonAdapter<SendPriority> =
        moshi.f(SendPriority::class.java, e0.b(), "sendPriority")

    private val metrixMessageAdapter: JsonAdapter<MetrixMessage> =
        moshi.f(MetrixMessage::class.java, e0.b(), "messageName")

    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.f(t.j(
            Map::class.java,
            String::class.java,
            String::class.java
        ), e0.b(), "data")

    @Volatile
    private var constructorRef: Constructor<SystemEvent>? = null
    override fun fromJson(reader: i_2): SystemEvent {
        // Every bit starts set. Bit 0 stands for the defaulted type parameter and is cleared only
        // once type has been read.
        var mask0 = -1
        var type: EventType? = null
        var id: String? = null
        var time: Time? = null
        var sendPriority: SendPriority? = null
        var messageName: MetrixMessage? = null
        var data_: Map<String, String>? = null
        var connectionType: String? = null
        reader.b()
        while (reader.s()) {
            when (reader.v0(options)) {
                -1 -> {
                    reader.z0()
                    reader.A0()
                }
                0 -> {
                    // A key that is present but null is rejected at once, even for type, which the
                    // constructor could default.
                    type = eventTypeAdapter.fromJson(reader) ?: throw a.v(
                        "type",
                        "type",
                        reader
                    )
                    // -1 and 1.inv() gives -2, so only bit 0 is cleared.
                    mask0 = mask0 and 1.inv()
                }
                1 -> id = stringAdapter.fromJson(reader) ?: throw a.v(
                    "id",
                    "id",
                    reader
                )
                2 -> time = timeAdapter.fromJson(reader) ?: throw a.v(
                    "time",
                    "timestamp",
                    reader
                )
                3 -> sendPriority =
                    sendPriorityAdapter.fromJson(reader) ?: throw a.v(
                        "sendPriority",
                        "sendPriority",
                        reader
                    )
                4 -> messageName =
                    metrixMessageAdapter.fromJson(reader) ?: throw a.v(
                        "messageName",
                        "name",
                        reader
                    )
                5 -> data_ = mapOfStringStringAdapter.fromJson(reader) ?: throw a.v(
                    "data_",
                    "data",
                    reader
                )
                6 -> connectionType = stringAdapter.fromJson(reader) ?: throw a.v(
                    "connectionType",
                    "connectionType",
                    reader
                )
            }
        }
        reader.k()
        // All defaulted properties were present, so the primary constructor can be used directly
        if (mask0 == -2) {
            // Bit 0 is cleared only right after type got a non-null value, so this cast holds
            // here.
            @Suppress("NAME_SHADOWING")
            val type = type as EventType
            // Properties without a default must each appear in the JSON. A missing one throws only
            // after the whole object has been read.
            id = id ?: throw a.m("id", "id", reader)
            time = time ?: throw a.m("time", "timestamp", reader)
            sendPriority = sendPriority ?: throw a.m("sendPriority", "sendPriority", reader)
            messageName = messageName ?: throw a.m("messageName", "name", reader)
            data_ = data_ ?: throw a.m("data_", "data", reader)
            connectionType =
                connectionType ?: throw a.m("connectionType", "connectionType", reader)
            return SystemEvent(
                type, id!!, time!!, sendPriority!!, messageName!!, data_!!, connectionType!!
            )
        }
        // Reaching here means type was absent. The constructor with the trailing Int mask and a.c
        // parameter is looked up once and kept in constructorRef. Concurrent first calls may each
        // look it up.
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // This parameter list must match SystemEvent's constructor in order and type, then the
            // Int mask and a.c, or the lookup throws.
            localConstructor = SystemEvent::class.java.getDeclaredConstructor(
                EventType::class.java,
                String::class.java,
                Time::class.java,
                SendPriority::class.java,
                MetrixMessage::class.java,
                Map::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                a.c
            )
            this.constructorRef = localConstructor
        }
        // Bit 0 of mask0 is still set, which makes the constructor use type's default value. The
        // final argument is passed as null.
        return localConstructor.newInstance(
            type, id ?: throw a.m("id", "id", reader),
            time ?: throw a.m("time", "timestamp", reader),
            sendPriority ?: throw a.m("sendPriority", "sendPriority", reader),
            messageName ?: throw a.m("messageName", "name", reader),
            data_ ?: throw a.m("data_", "data", reader),
            connectionType ?: throw a.m("connectionType", "connectionType", reader), mask0, null
        )
    }

    override fun toJson(writer: p, event: SystemEvent?) {
        // A null event throws instead of being written as JSON null.
        if (event == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        event.let {
            writer.b()
            // Keys are the JSON names from options ("timestamp", "name"), not the property names,
            // so this output reads back through fromJson.
            writer.C("type")
            eventTypeAdapter.toJson(writer, it.type)
            writer.C("id")
            stringAdapter.toJson(writer, it.id)
            writer.C("timestamp")
            timeAdapter.toJson(writer, it.time)
            writer.C("sendPriority")
            sendPriorityAdapter.toJson(writer, it.sendPriority)
            writer.C("name")
            metrixMessageAdapter.toJson(writer, it.messageName)
            writer.C("data")
            mapOfStringStringAdapter.toJson(writer, it.data)
            writer.C("connectionType")
            stringAdapter.toJson(writer, it.connectionType)
            writer.p()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SystemEvent)"
    }
}
