/*
 * Reads and writes ParcelRevenue as a JSON object through Moshi, using one delegate adapter per
 * field type, all taken from the given Moshi instance when this adapter is built. fromJson matches
 * each key against a fixed options table, puts each value into a nullable local, then checks the
 * required ones and builds the object. toJson writes every key in a fixed order. The JSON key
 * "timestamp" feeds the time property, so error messages name the property time and the key
 * timestamp.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import ir.dorravo.internal.utils.common.Time

class ParcelRevenueJsonAdapter(
    moshi: Moshi      
) : JsonAdapter<ParcelRevenue>() {
    /**
     * The order of keys here sets the indices that selectName returns, and the when branches in
     * fromJson depend on them, so adding a key in the middle shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id",
      "sessionId", "sessionNum", "timestamp", "name", "revenue", "orderId", "currency", "connectionType")

    private val eventTypeAdapter: JsonAdapter<EventType> = moshi.adapter(EventType::class.java,
      emptySet(), "type")

    /**
     * Shared by id, sessionId, name and connectionType.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

    /**
     * Adapter for the primitive int behind sessionNum; the null check in fromJson still guards
     * against a null result.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "sessionNum")

    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(),
      "time")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "revenue")

    /**
     * Same String type as stringAdapter, but kept separate so that only orderId may read and write
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "orderId")

    private val revenueCurrencyAdapter: JsonAdapter<RevenueCurrency> =
      moshi.adapter(RevenueCurrency::class.java, emptySet(), "currency")

    /**
     * Each local stays null until its key is read, and keys may come in any order. A repeated key
     * overwrites the earlier value: for example {"id":"a","id":"b",...} yields id "b".
     */
    override fun fromJson(reader: JsonReader): ParcelRevenue {
        var type: EventType? = null
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var timestamp: Time? = null
        var name: String? = null
        var revenue: Double? = null
        var orderId: String? = null
        var currency: RevenueCurrency? = null
        var connectionType: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys, for which selectName gives -1, are skipped together with their
                    // values, so extra fields in the input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required field fails at once, while a missing
                    // key is only caught after the loop.
                    type = eventTypeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                1 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                2 -> {
                    sessionId = stringAdapter.fromJson(reader)
                    if (sessionId == null) {
                        throw Util.unexpectedNull("sessionId", "sessionId", reader)
                    }
                }
                3 -> {
                    sessionNum = intAdapter.fromJson(reader)
                    if (sessionNum == null) {
                        throw Util.unexpectedNull("sessionNum", "sessionNum", reader)
                    }
                }
                4 -> {
                    timestamp = timeAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("time", "timestamp", reader)
                    }
                }
                5 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                6 -> {
                    revenue = doubleAdapter.fromJson(reader)
                    if (revenue == null) {
                        throw Util.unexpectedNull("revenue", "revenue", reader)
                    }
                }
                7 -> {
                    // orderId has no null check, so an explicit null and an absent key both leave
                    // it null.
                    orderId = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    currency = revenueCurrencyAdapter.fromJson(reader)
                    if (currency == null) {
                        throw Util.unexpectedNull("currency", "currency", reader)
                    }
                }
                9 -> {
                    connectionType = stringAdapter.fromJson(reader)
                    if (connectionType == null) {
                        throw Util.unexpectedNull("connectionType", "connectionType", reader)
                    }
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so a required key absent from the whole object fails
        // here; type and orderId are not checked.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (sessionId == null) {
            throw Util.missingProperty("sessionId", "sessionId", reader)
        }
        if (sessionNum == null) {
            throw Util.missingProperty("sessionNum", "sessionNum", reader)
        }
        if (timestamp == null) {
            throw Util.missingProperty("time", "timestamp", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (revenue == null) {
            throw Util.missingProperty("revenue", "revenue", reader)
        }
        if (currency == null) {
            throw Util.missingProperty("currency", "currency", reader)
        }
        if (connectionType == null) {
            throw Util.missingProperty("connectionType", "connectionType", reader)
        }
        // A missing type falls back to the constructor default
        return if (type == null) {
            ParcelRevenue(id = id, sessionId = sessionId, sessionNum = sessionNum, time = timestamp,
              name = name, revenue = revenue, orderId = orderId, currency = currency,
              connectionType = connectionType)
        } else {
            // The positional call passes on whatever type was read from JSON, which may differ
            // from REVENUE.
            ParcelRevenue(type, id, sessionId, sessionNum, timestamp, name, revenue,
              orderId, currency, connectionType)
        }
    }

    override fun toJson(writer: JsonWriter, parcelRevenue: ParcelRevenue?) {
        if (parcelRevenue == null) {
            // Rejects a null value outright instead of writing JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // type is always written, even when it holds the default, so reading the output back keeps
        // it.
        writer.name("type")
        eventTypeAdapter.toJson(writer, parcelRevenue.type)
        writer.name("id")
        stringAdapter.toJson(writer, parcelRevenue.id)
        writer.name("sessionId")
        stringAdapter.toJson(writer, parcelRevenue.sessionId)
        writer.name("sessionNum")
        intAdapter.toJson(writer, parcelRevenue.sessionNum)
        writer.name("timestamp")
        timeAdapter.toJson(writer, parcelRevenue.time)
        writer.name("name")
        stringAdapter.toJson(writer, parcelRevenue.name)
        writer.name("revenue")
        doubleAdapter.toJson(writer, parcelRevenue.revenue)
        writer.name("orderId")
        // A null orderId still goes through the adapter; whether the key appears as null or is
        // dropped follows the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, parcelRevenue.orderId)
        writer.name("currency")
        revenueCurrencyAdapter.toJson(writer, parcelRevenue.currency)
        writer.name("connectionType")
        stringAdapter.toJson(writer, parcelRevenue.connectionType)
        writer.endObject()
    }

    /**
     * Label returned when the adapter itself is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(ParcelRevenue)"
    }
}
