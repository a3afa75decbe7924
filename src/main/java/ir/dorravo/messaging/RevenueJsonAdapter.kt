/*
 * Converts Revenue to and from a JSON object, one key per property, with the property time stored
 * under the key timestamp. toJson writes the eleven keys in a fixed order through per-type
 * delegate adapters. fromJson reads keys in any order into nullable locals, then builds Revenue
 * through its primary constructor when type was read, or through a reflective defaults constructor
 * cached in constructorRef when it was not. The delegates are created once per adapter instance
 * and shared by every call.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.internal.moshiAdapter
import ir.dorravo.internal.utils.common.Time
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only to build the delegate fields; after construction the only state
 * that changes is constructorRef.
 */
class RevenueJsonAdapter(moshi: Moshi) : JsonAdapter<Revenue>() {

    /**
     * selectName returns indices in this key order, and the when branches in fromJson match on them.
     * Reordering keys means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type", "id", "sessionId", "sessionNum",
        "timestamp", "sendPriority", "name", "revenue",
        "orderId", "currency", "connectionType"
    )

    /**
     * Serves the type key both ways; a missing type on input is handled through mask0 rather than
     * raising an error.
     */
    private val eventTypeAdapter: JsonAdapter<EventType> = moshiAdapter(moshi, EventType::class.java, "type")

    /**
     * One String delegate serves id, sessionId, name and connectionType, all non-null, so fromJson
     * rejects a JSON null read through it for any of them.
     */
    private val stringAdapter: JsonAdapter<String> = moshiAdapter(moshi, String::class.java, "id")

    private val intAdapter: JsonAdapter<Int> = moshiAdapter(moshi, Int::class.java, "sessionNum")

    /**
     * Backs the Kotlin property time, whose JSON key is timestamp, which is why error calls pass
     * both names.
     */
    private val timeAdapter: JsonAdapter<Time> = moshiAdapter(moshi, Time::class.java, "time")

    private val sendPriorityAdapter: JsonAdapter<SendPriority> = moshiAdapter(moshi, SendPriority::class.java,
        "sendPriority")

    private val doubleAdapter: JsonAdapter<Double> = moshiAdapter(moshi, Double::class.java, "revenue")

    /**
     * Kept apart from stringAdapter because orderId is the only nullable property, and fromJson
     * stores its result without a null check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshiAdapter(moshi, String::class.java, "orderId")

    private val revenueCurrencyAdapter: JsonAdapter<RevenueCurrency> = moshiAdapter(moshi, RevenueCurrency::class.java,
        "currency")

    /**
     * Filled on the first decode that lacks type. Volatile makes a stored constructor visible to
     * other threads; two threads racing on the first lookup may both perform it, which only
     * repeats the same work.
     */
    @Volatile
    private var constructorRef: Constructor<Revenue>? = null

    /**
     * Capacity 29 equals the length of the output GeneratedJsonAdapter(Revenue): 21 + 7 + 1
     * characters.
     */
    override fun toString(): String = StringBuilder(29)
        .append("GeneratedJsonAdapter(")
        .append("Revenue")
        .append(')')
        .toString()

    /**
     * Writes the properties in declaration order, including type even when it still holds its
     * default value.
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
        // The property is time but the key written is timestamp, the same key fromJson matches at
        // option index 4.
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.time)
        writer.name("sendPriority")
        sendPriorityAdapter.toJson(writer, value.sendPriority)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("revenue")
        doubleAdapter.toJson(writer, value.revenue)
        writer.name("orderId")
        // orderId may be null here; the nullable delegate receives it unchanged.
        nullableStringAdapter.toJson(writer, value.orderId)
        writer.name("currency")
        revenueCurrencyAdapter.toJson(writer, value.currency)
        writer.name("connectionType")
        stringAdapter.toJson(writer, value.connectionType)
        writer.endObject()
    }

    /**
     * Key order in the input does not matter, and a key seen twice keeps its last value, since
     * each branch simply reassigns its local.
     */
    override fun fromJson(reader: JsonReader): Revenue {
        var type: EventType? = null
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var time: Time? = null
        var sendPriority: SendPriority? = null
        var name: String? = null
        var revenue: Double? = null
        var orderId: String? = null
        var currency: RevenueCurrency? = null
        var connectionType: String? = null
        // All bits set marks every defaultable parameter as missing; only bit 0, for type, is ever
        // cleared, so mask0 ends as either -1 or -2.
        var mask0 = -1
        // Moshi's reader fails here if the next token is not the start of an object.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values so the reader stays
                    // positioned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a non-null property throws via Util.unexpectedNull
                    // here. A missing key is reported after the loop via Util.missingProperty.
                    type = eventTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type", "type", reader
                    )
                    // -1 and 1.inv() is -1 and -2, which gives -2: bit 0 cleared records that type
                    // was read.
                    mask0 = mask0 and 1.inv()
                }
                // Like type, these branches turn an explicit null into an unexpectedNull error;
                // unlike type, they touch no mask bit because these properties have no default.
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id", reader
                )
                2 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "sessionId", "sessionId", reader
                )
                3 -> sessionNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "sessionNum", "sessionNum", reader
                )
                // Index 4 is the timestamp key; the error names the property time and the JSON key
                // timestamp.
                4 -> time = timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "time", "timestamp", reader
                )
                5 -> sendPriority = sendPriorityAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "sendPriority", "sendPriority", reader
                )
                6 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name", "name", reader
                )
                // A JSON null for revenue throws rather than becoming zero, so a zero amount has
                // to be sent as a number.
                7 -> revenue = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "revenue", "revenue", reader
                )
                8 -> {
                    // No null check: an explicit null and a missing key both leave orderId null,
                    // and neither raises.
                    orderId = nullableStringAdapter.fromJson(reader)
                }
                9 -> currency = revenueCurrencyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "currency", "currency", reader
                )
                10 -> connectionType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "connectionType", "connectionType", reader
                )
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor can be used directly
        if (mask0 == -2) {
            // The cast of type cannot fail here, because mask0 reaches -2 only when branch 0
            // stored a non-null type or threw. The remaining non-null locals are checked in
            // argument order, so the first absent key is the one reported. When type was absent,
            // the other path does the same missing-key checks, then passes type as null together
            // with mask0 -1 and a null marker, letting the defaults constructor fill in
            // EventType.REVENUE.
            return Revenue(
                type = type as EventType,
                id = id ?: throw Util.missingProperty("id", "id", reader),
                sessionId = sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
                sessionNum = sessionNum ?: throw Util.missingProperty("sessionNum", "sessionNum", reader),
                time = time ?: throw Util.missingProperty("time", "timestamp", reader),
                sendPriority = sendPriority ?: throw Util.missingProperty("sendPriority", "sendPriority", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                revenue = revenue ?: throw Util.missingProperty("revenue", "revenue", reader),
                orderId = orderId,
                currency = currency ?: throw Util.missingProperty("currency", "currency", reader),
                connectionType = connectionType ?: throw Util.missingProperty("connectionType", "connectionType", reader)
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
            // absent, type is null and EventType.REVENUE is used instead.
            return localConstructor.newInstance(
                type,
                id ?: throw Util.missingProperty("id", "id", reader),
                sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
                sessionNum ?: throw Util.missingProperty("sessionNum", "sessionNum", reader),
                time ?: throw Util.missingProperty("time", "timestamp", reader),
                sendPriority ?: throw Util.missingProperty("sendPriority", "sendPriority", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                revenue ?: throw Util.missingProperty("revenue", "revenue", reader),
                orderId,
                currency ?: throw Util.missingProperty("currency", "currency", reader),
                connectionType ?: throw Util.missingProperty("connectionType", "connectionType", reader),
                mask0,
                null
            )
        }
    }
}
