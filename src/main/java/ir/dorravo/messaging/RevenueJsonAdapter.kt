package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.internal.moshiAdapter
import ir.dorravo.internal.utils.common.Time
import java.lang.reflect.Constructor

class RevenueJsonAdapter(moshi: Moshi) : JsonAdapter<Revenue>() {

    /**
     * v0 returns indices in this key order, and the when branches in fromJson match on them.
     * Reordering keys means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type", "id", "sessionId", "sessionNum",
        "timestamp", "sendPriority", "name", "revenue",
        "orderId", "currency", "connectionType"
    )

    private val eventTypeAdapter: JsonAdapter<EventType> = moshiAdapter(moshi, EventType::class.java, "type")

    private val stringAdapter: JsonAdapter<String> = moshiAdapter(moshi, String::class.java, "id")

    private val intAdapter: JsonAdapter<Int> = moshiAdapter(moshi, Int::class.java, "sessionNum")

    private val timeAdapter: JsonAdapter<Time> = moshiAdapter(moshi, Time::class.java, "time")

    private val sendPriorityAdapter: JsonAdapter<SendPriority> = moshiAdapter(moshi, SendPriority::class.java,
        "sendPriority")

    private val doubleAdapter: JsonAdapter<Double> = moshiAdapter(moshi, Double::class.java, "revenue")

    private val nullableStringAdapter: JsonAdapter<String?> = moshiAdapter(moshi, String::class.java, "orderId")

    private val revenueCurrencyAdapter: JsonAdapter<RevenueCurrency> = moshiAdapter(moshi, RevenueCurrency::class.java,
        "currency")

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
    override fun toJson(writer: JsonWriter, value: Revenue?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("type")
        eventTypeAdapter.toJson(writer, value.type)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("sessionId")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("sessionNum")
        intAdapter.toJson(writer, value.sessionNum)
        // The time property is written under the key "timestamp", not "time".
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.time)
        writer.name("sendPriority")
        sendPriorityAdapter.toJson(writer, value.sendPriority)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("revenue")
        doubleAdapter.toJson(writer, value.revenue)
        writer.name("orderId")
        nullableStringAdapter.toJson(writer, value.orderId)
        writer.name("currency")
        revenueCurrencyAdapter.toJson(writer, value.currency)
        writer.name("connectionType")
        stringAdapter.toJson(writer, value.connectionType)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Revenue {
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
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the name matched none of the options.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a non-null property throws via a.v here. A missing
                    // key is reported after the loop via a.m.
                    type1 = eventTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type", "type", reader
                    )
                    mask0 = mask0 and 1.inv()
                }
                1 -> id1 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id", reader
                )
                2 -> sessionId1 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "sessionId", "sessionId", reader
                )
                3 -> sessionNum1 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "sessionNum", "sessionNum", reader
                )
                4 -> time1 = timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "time", "timestamp", reader
                )
                5 -> sendPriority1 = sendPriorityAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "sendPriority", "sendPriority", reader
                )
                6 -> name1 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name", "name", reader
                )
                7 -> revenue1 = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "revenue", "revenue", reader
                )
                // orderId accepts an explicit null, and a missing key also leaves it null.
                8 -> {
                    orderId1 = nullableStringAdapter.fromJson(reader)
                }
                9 -> currency1 = revenueCurrencyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "currency", "currency", reader
                )
                10 -> connectionType1 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "connectionType", "connectionType", reader
                )
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor can be used directly
        if (mask0 == -2) {
            // The cast holds because bit 0 is cleared only after a non-null type was read.
            return Revenue(
                type = type1 as EventType,
                id = id1 ?: throw Util.missingProperty("id", "id", reader),
                sessionId = sessionId1 ?: throw Util.missingProperty("sessionId", "sessionId", reader),
                sessionNum = sessionNum1 ?: throw Util.missingProperty("sessionNum", "sessionNum", reader),
                time = time1 ?: throw Util.missingProperty("time", "timestamp", reader),
                sendPriority = sendPriority1 ?: throw Util.missingProperty("sendPriority", "sendPriority", reader),
                name = name1 ?: throw Util.missingProperty("name", "name", reader),
                revenue = revenue1 ?: throw Util.missingProperty("revenue", "revenue", reader),
                orderId = orderId1,
                currency = currency1 ?: throw Util.missingProperty("currency", "currency", reader),
                connectionType = connectionType1 ?: throw Util.missingProperty("connectionType", "connectionType", reader)
            )
        } else {
            // Parameters mirror Revenue's properties in declaration order, followed by the mask
            // Int and Util.DEFAULT_CONSTRUCTOR_MARKER. Adding or reordering properties requires updating this list and the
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
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // mask0 tells the defaults constructor which parameters to replace. If type was
            // absent, type1 is null and EventType.REVENUE is used instead.
            return localConstructor.newInstance(
                type1,
                id1 ?: throw Util.missingProperty("id", "id", reader),
                sessionId1 ?: throw Util.missingProperty("sessionId", "sessionId", reader),
                sessionNum1 ?: throw Util.missingProperty("sessionNum", "sessionNum", reader),
                time1 ?: throw Util.missingProperty("time", "timestamp", reader),
                sendPriority1 ?: throw Util.missingProperty("sendPriority", "sendPriority", reader),
                name1 ?: throw Util.missingProperty("name", "name", reader),
                revenue1 ?: throw Util.missingProperty("revenue", "revenue", reader),
                orderId1,
                currency1 ?: throw Util.missingProperty("currency", "currency", reader),
                connectionType1 ?: throw Util.missingProperty("connectionType", "connectionType", reader),
                mask0,
                null
            )
        }
    }
}
