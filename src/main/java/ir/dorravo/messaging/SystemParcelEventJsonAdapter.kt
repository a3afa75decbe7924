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

internal class SystemParcelEventJsonAdapter(
    moshi: r,
) : JsonAdapter<SystemParcelEvent>() {

    /**
     * Each name's position is its index in the when below (0 = "type" up to 5 = "connectionType").
     * Both must change together.
     */
    private val options: i_2.b = i_2.b.a(
        "type",
        "id",
        "timestamp",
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

    private val metrixMessageAdapter: JsonAdapter<MetrixMessage> =
        moshi.f(MetrixMessage::class.java, e0.b(), "messageName")

    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.f(t.j(
            Map::class.java,
            String::class.java,
            String::class.java
        ), e0.b(), "data")

    @Volatile
    private var constructorRef: Constructor<SystemParcelEvent>? = null
    override fun fromJson(reader: i_2): SystemParcelEvent {
        // All bits start set. Bit 0 is the defaulted type parameter and is cleared only after type
        // is read.
        var mask0 = -1
        var type: EventType? = null
        var id: String? = null
        var time: Time? = null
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
                    // An explicit null is rejected here even for type, although the constructor
                    // has a default for it.
                    type = eventTypeAdapter.fromJson(reader) ?: throw a.v(
                        "type",
                        "type",
                        reader
                    )
                    // -1 and 1.inv() = -2, leaving only bit 0 cleared.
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
                3 -> messageName =
                    metrixMessageAdapter.fromJson(reader) ?: throw a.v(
                        "messageName",
                        "name",
                        reader
                    )
                4 -> data_ = mapOfStringStringAdapter.fromJson(reader) ?: throw a.v(
                    "data_",
                    "data",
                    reader
                )
                5 -> connectionType = stringAdapter.fromJson(reader) ?: throw a.v(
                    "connectionType",
                    "connectionType",
                    reader
                )
            }
        }
        reader.k()
        // All defaulted properties were present, so the primary constructor can be used directly
        if (mask0 == -2) {
            // Bit 0 is cleared only right after a non-null type is stored, so this cast holds.
            @Suppress("NAME_SHADOWING")
            val type = type as EventType
            // Every property without a default must be in the JSON. A missing one throws after the
            // object has been read.
            id = id ?: throw a.m("id", "id", reader)
            time = time ?: throw a.m("time", "timestamp", reader)
            messageName = messageName ?: throw a.m("messageName", "name", reader)
            data_ = data_ ?: throw a.m("data_", "data", reader)
            connectionType =
                connectionType ?: throw a.m("connectionType", "connectionType", reader)
            return SystemParcelEvent(
                type, id!!, time!!, messageName!!, data_!!, connectionType!!
            )
        }
        // Reaching here means type was absent. The defaulting constructor is looked up once and
        // cached, though concurrent first calls may each do the lookup.
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The parameters must follow SystemParcelEvent's constructor in order and type, then
            // the Int mask and a.c, or the lookup throws.
            localConstructor =
                SystemParcelEvent::class.java.getDeclaredConstructor(
                    EventType::class.java,
                    String::class.java,
                    Time::class.java,
                    MetrixMessage::class.java,
                    Map::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    a.c
                )
            this.constructorRef = localConstructor
        }
        // Bit 0 still set in mask0 makes the constructor fill in EventType.METRIX_MESSAGE for
        // type.
        return localConstructor.newInstance(
            type,
            id ?: throw a.m("id", "id", reader),
            time ?: throw a.m("time", "timestamp", reader),
            messageName ?: throw a.m("messageName", "name", reader),
            data_ ?: throw a.m("data_", "data", reader),
            connectionType ?: throw a.m("connectionType", "connectionType", reader), mask0,
            null
        )
    }

    override fun toJson(writer: p, event: SystemParcelEvent?) {
        // A null event throws rather than producing JSON null.
        if (event == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        event.let {
            writer.b()
            // These keys must match options ("timestamp" for time, "name" for messageName) so the
            // written JSON can be read back.
            writer.C("type")
            eventTypeAdapter.toJson(writer, it.type)
            writer.C("id")
            stringAdapter.toJson(writer, it.id)
            writer.C("timestamp")
            timeAdapter.toJson(writer, it.time)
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
        return "GeneratedJsonAdapter(SystemParcelEvent)"
    }
}
