package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.i_2
import com.squareup.moshi.internal.a
import com.squareup.moshi.p
import com.squareup.moshi.r
import com.squareup.moshi.t

import g.s.e0

import ir.dorravo.b
import ir.dorravo.internal.utils.common.Time

import java.lang.reflect.Constructor

/**
 * Reads and writes SessionStopParcelEvent. The JSON names "timestamp" and "flow" map to the
 * properties time and screenFlow.
 */
class SessionStopParcelEventJsonAdapter(moshi: r) : JsonAdapter<SessionStopParcelEvent>() {
    /**
     * The position of each name here is the branch number in fromJson, so reorder both together.
     */
    private val options = i_2.b.a(
        "type",
        "id",
        "sessionId",
        "sessionNum",
        "timestamp",
        "flow",
        "duration",
        "connectionType"
    )
    private val eventTypeAdapter = b.a(
        moshi, EventType::class.java, "type"
    )
    private val stringAdapter = b.a(moshi, String::class.java, "id")
    private val intAdapter = b.a(moshi, Int::class.javaPrimitiveType!!, "sessionNum")
    private val timeAdapter = b.a(moshi, Time::class.java, "time")
    private val nullableListOfStringAdapter = moshi.f(
        t.j(
            List::class.java,
            String::class.java
        ), e0.b(), "screenFlow"
    )
    private val longAdapter = b.a(moshi, Long::class.javaPrimitiveType!!, "duration")

    @Volatile
    private var constructorRef: Constructor<SessionStopParcelEvent>? = null
    override fun toString(): String {
        // 44 is the exact output length: 21 for "GeneratedJsonAdapter(", 22 for the class name and
        // 1 for ')'.
        val sb = StringBuilder(44)
        sb.append("GeneratedJsonAdapter(").append("SessionStopParcelEvent").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: i_2): SessionStopParcelEvent {
        reader.b()
        // Starts with all bits set. Bit 0 (type) and bit 5 (flow) are cleared when those fields
        // are read; they are the only fields tracked this way.
        var mask0 = -1
        var type: EventType? = null
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var time: Time? = null
        var screenFlow: List<String>? = null
        var duration: Long? = null
        var connectionType: String? = null
        while (reader.s()) {
            when (reader.v0(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.z0()
                    reader.A0()
                }
                0 -> {
                    type = eventTypeAdapter.fromJson(reader)
                    // An explicit JSON null fails here. An absent required field fails later, when
                    // the event is built.
                    if (type == null) {
                        throw a.v(
                            "type", "type", reader
                        )
                    }
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw a.v(
                            "id", "id", reader
                        )
                    }
                }
                2 -> {
                    sessionId = stringAdapter.fromJson(reader)
                    if (sessionId == null) {
                        throw a.v(
                            "sessionId", "sessionId", reader
                        )
                    }
                }
                3 -> {
                    sessionNum = intAdapter.fromJson(reader)
                    if (sessionNum == null) {
                        throw a.v(
                            "sessionNum", "sessionNum", reader
                        )
                    }
                }
                4 -> {
                    time = timeAdapter.fromJson(reader)
                    if (time == null) {
                        throw a.v(
                            "time", "timestamp", reader
                        )
                    }
                }
                5 -> {
                    screenFlow = nullableListOfStringAdapter.fromJson(reader)
                    // A JSON null still clears the bit, so an explicit null replaces the default
                    // rather than falling back to it.
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    duration = longAdapter.fromJson(reader)
                    if (duration == null) {
                        throw a.v(
                            "duration", "duration", reader
                        )
                    }
                }
                7 -> {
                    connectionType = stringAdapter.fromJson(reader)
                    if (connectionType == null) {
                        throw a.v(
                            "connectionType", "connectionType", reader
                        )
                    }
                }
            }
        }
        reader.k()
        // -34 is -1 & ~1 & ~0x20, meaning both type and flow were present. The plain constructor
        // can then be used, and type!! holds because bit 0 is only cleared after a non-null read.
        return if (mask0 == -34) {
            @Suppress("UNCHECKED_CAST")
            SessionStopParcelEvent(
                type = type!!,
                id = id ?: throw a.m("id", "id", reader),
                sessionId = sessionId ?: throw a.m("sessionId", "sessionId", reader),
                sessionNum = sessionNum ?: throw a.m("sessionNum", "sessionNum", reader),
                time = time ?: throw a.m("time", "timestamp", reader),
                screenFlow = screenFlow,
                duration = duration ?: throw a.m("duration", "duration", reader),
                connectionType = connectionType
                    ?: throw a.m("connectionType", "connectionType", reader)
            )
        } else {
            // Otherwise Kotlin's synthetic defaults constructor fills in every parameter whose bit
            // is still set. The reflective lookup is cached; racing threads at worst repeat it.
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
                a.c
            ).also { constructorRef = it }
            localConstructor.newInstance(
                type,
                id ?: throw a.m("id", "id", reader),
                sessionId ?: throw a.m("sessionId", "sessionId", reader),
                sessionNum ?: throw a.m("sessionNum", "sessionNum", reader),
                time ?: throw a.m("time", "timestamp", reader),
                screenFlow,
                duration ?: throw a.m("duration", "duration", reader),
                connectionType ?: throw a.m("connectionType", "connectionType", reader),
                mask0, /* DefaultConstructorMarker */
                null
            )
        }
    }

    override fun toJson(writer: p, value_: SessionStopParcelEvent?) {
        // A null event is rejected; the message points callers to nullSafe() for writing nullable
        // values.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.b()
        writer.C("type")
        eventTypeAdapter.toJson(writer, value_.type)
        writer.C("id")
        stringAdapter.toJson(writer, value_.id)
        writer.C("sessionId")
        stringAdapter.toJson(writer, value_.sessionId)
        writer.C("sessionNum")
        intAdapter.toJson(writer, value_.sessionNum)
        writer.C("timestamp")
        timeAdapter.toJson(writer, value_.time)
        writer.C("flow")
        nullableListOfStringAdapter.toJson(writer, value_.screenFlow)
        writer.C("duration")
        longAdapter.toJson(writer, value_.duration)
        writer.C("connectionType")
        stringAdapter.toJson(writer, value_.connectionType)
        writer.p()
    }
}
