package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.i_2
import com.squareup.moshi.internal.a
import com.squareup.moshi.p
import com.squareup.moshi.r
import ir.dorravo.b
import ir.dorravo.internal.utils.common.Time
import java.lang.reflect.Constructor

class RevenueJsonAdapter(moshi: r) : JsonAdapter<Revenue>() {

    /**
     * v0 returns indices in this key order, and the when branches in fromJson match on them.
     * Reordering keys means renumbering those branches.
     */
    private val options: i_2.b = i_2.b.a(
        "type", "id", "sessionId", "sessionNum",
        "timestamp", "sendPriority", "name", "revenue",
        "orderId", "currency", "connectionType"
    )

    private val eventTypeAdapter: JsonAdapter<EventType> = b.a(moshi, EventType::class.java, "type",
        "moshi.adapter(EventType:\u2026      emptySet(), \"type\")")

    private val stringAdapter: JsonAdapter<String> = b.a(moshi, String::class.java, "id",
        "moshi.adapter(String::cl\u2026, emptySet(),\n      \"id\")")

    private val intAdapter: JsonAdapter<Int> = b.a(moshi, Int::class.java, "sessionNum",
        "moshi.adapter(Int::class\u2026et(),\n      \"sessionNum\")")

    private val timeAdapter: JsonAdapter<Time> = b.a(moshi, Time::class.java, "time",
        "moshi.adapter(Time::clas\u2026java, emptySet(), \"time\")")

    private val sendPriorityAdapter: JsonAdapter<SendPriority> = b.a(moshi, SendPriority::class.java,
        "sendPriority", "moshi.adapter(SendPriori\u2026ptySet(), \"sendPriority\")")

    private val doubleAdapter: JsonAdapter<Double> = b.a(moshi, Double::class.java, "revenue",
        "moshi.adapter(Double::cl\u2026tySet(),\n      \"revenue\")")

    private val nullableStringAdapter: JsonAdapter<String?> = b.a(moshi, String::class.java, "orderId",
        "moshi.adapter(String::cl\u2026   emptySet(), \"orderId\")")

    private val revenueCurrencyAdapter: JsonAdapter<RevenueCurrency> = b.a(moshi, RevenueCurrency::class.java,
        "currency", "moshi.adapter(RevenueCur\u2026, emptySet(), \"currency\")")

    /**
     * Filled on the first reflective lookup. Concurrent first calls may each do the lookup and
     * store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Revenue>? = null

    /**
     * The capacity of 29 fits "GeneratedJsonAdapter(Revenue)" exactly: 21 + 7 + 1 characters.
     */
    override fun toString(): String = StringBuilder(29)
        .append("GeneratedJsonAdapter(")
        .append("Revenue")
        .append(')')
        .toString()

    /**
     * A null value throws here instead of being written as JSON null.
     */
    override fun toJson(writer: p, value: Revenue?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.b()
        writer.C("type")
        eventTypeAdapter.toJson(writer, value.type)
        writer.C("id")
        stringAdapter.toJson(writer, value.id)
        writer.C("sessionId")
        stringAdapter.toJson(writer, value.sessionId)
        writer.C("sessionNum")
        intAdapter.toJson(writer, value.sessionNum)
        // The time property is written under the key "timestamp", not "time".
        writer.C("timestamp")
        timeAdapter.toJson(writer, value.time)
        writer.C("sendPriority")
        sendPriorityAdapter.toJson(writer, value.sendPriority)
        writer.C("name")
        stringAdapter.toJson(writer, value.name)
        writer.C("revenue")
        doubleAdapter.toJson(writer, value.revenue)
        writer.C("orderId")
        nullableStringAdapter.toJson(writer, value.orderId)
        writer.C("currency")
        revenueCurrencyAdapter.toJson(writer, value.currency)
        writer.C("connectionType")
        stringAdapter.toJson(writer, value.connectionType)
        writer.p()
    }

    override fun fromJson(reader: i_2): Revenue {
        var type1: EventType? = null
        var id1: String? = null
        var sessionId1: String? = null
        var sessionNum1: Int? = null
        var time1: Time? = null
        var sendPriority1: SendPriority? = null
        var name1: String? = null
        var revenue1: Double? = null
        var orderId1: String? = null
        var currency1: RevenueCurrency? = null
        var connectionType1: String? = null
        // Starts with all bits set. Bit 0 is cleared once type is read, so -2 means type was
        // present and its default is not needed.
        var mask0 = -1
        reader.b()
        while (reader.s()) {
            // -1 means the name matched none of the options.
            when (reader.v0(options)) {
                -1 -> {
                    reader.z0()
                    reader.A0()
                }
                0 -> {
                    // An explicit JSON null for a non-null property throws via a.v here. A missing
                    // key is reported after the loop via a.m.
                    type1 = eventTypeAdapter.fromJson(reader) ?: throw a.v(
                        "type", "type", reader
                    )
                    mask0 = mask0 and 1.inv()
                }
                1 -> id1 = stringAdapter.fromJson(reader) ?: throw a.v(
                    "id", "id", reader
                )
                2 -> sessionId1 = stringAdapter.fromJson(reader) ?: throw a.v(
                    "sessionId", "sessionId", reader
                )
                3 -> sessionNum1 = intAdapter.fromJson(reader) ?: throw a.v(
                    "sessionNum", "sessionNum", reader
                )
                4 -> time1 = timeAdapter.fromJson(reader) ?: throw a.v(
                    "time", "timestamp", reader
                )
                5 -> sendPriority1 = sendPriorityAdapter.fromJson(reader) ?: throw a.v(
                    "sendPriority", "sendPriority", reader
                )
                6 -> name1 = stringAdapter.fromJson(reader) ?: throw a.v(
                    "name", "name", reader
                )
                7 -> revenue1 = doubleAdapter.fromJson(reader) ?: throw a.v(
                    "revenue", "revenue", reader
                )
                // orderId accepts an explicit null, and a missing key also leaves it null.
                8 -> {
                    orderId1 = nullableStringAdapter.fromJson(reader)
                }
                9 -> currency1 = revenueCurrencyAdapter.fromJson(reader) ?: throw a.v(
                    "currency", "currency", reader
                )
                10 -> connectionType1 = stringAdapter.fromJson(reader) ?: throw a.v(
                    "connectionType", "connectionType", reader
                )
            }
        }
        reader.k()
        // Every defaulted property was read, so the primary constructor can be used directly
        if (mask0 == -2) {
            // The cast holds because bit 0 is cleared only after a non-null type was read.
            return Revenue(
                type = type1 as EventType,
                id = id1 ?: throw a.m("id", "id", reader),
                sessionId = sessionId1 ?: throw a.m("sessionId", "sessionId", reader),
                sessionNum = sessionNum1 ?: throw a.m("sessionNum", "sessionNum", reader),
                time = time1 ?: throw a.m("time", "timestamp", reader),
                sendPriority = sendPriority1 ?: throw a.m("sendPriority", "sendPriority", reader),
                name = name1 ?: throw a.m("name", "name", reader),
                revenue = revenue1 ?: throw a.m("revenue", "revenue", reader),
                orderId = orderId1,
                currency = currency1 ?: throw a.m("currency", "currency", reader),
                connectionType = connectionType1 ?: throw a.m("connectionType", "connectionType", reader)
            )
        } else {
            // Parameters mirror Revenue's properties in declaration order, followed by the mask
            // Int and a.c. Adding or reordering properties requires updating this list and the
            // newInstance arguments together.
            val localConstructor = constructorRef
                ?: Revenue::class.java.getDeclaredConstructor(
                    EventType::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Time::class.java,
                    SendPriority::class.java,
                    String::class.java,
                    Double::class.javaPrimitiveType,
                    String::class.java,
                    RevenueCurrency::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    a.c
                ).also { this.constructorRef = it }
            // mask0 tells the defaults constructor which parameters to replace. If type was
            // absent, type1 is null and EventType.REVENUE is used instead.
            return localConstructor.newInstance(
                type1,
                id1 ?: throw a.m("id", "id", reader),
                sessionId1 ?: throw a.m("sessionId", "sessionId", reader),
                sessionNum1 ?: throw a.m("sessionNum", "sessionNum", reader),
                time1 ?: throw a.m("time", "timestamp", reader),
                sendPriority1 ?: throw a.m("sendPriority", "sendPriority", reader),
                name1 ?: throw a.m("name", "name", reader),
                revenue1 ?: throw a.m("revenue", "revenue", reader),
                orderId1,
                currency1 ?: throw a.m("currency", "currency", reader),
                connectionType1 ?: throw a.m("connectionType", "connectionType", reader),
                mask0,
                null
            )
        }
    }
}
