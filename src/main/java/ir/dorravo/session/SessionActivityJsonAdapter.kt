/*
 * Converts SessionActivity to and from a JSON object with four keys, handing each value to an
 * adapter obtained from Moshi. Reading accepts unknown keys and any key order, but rejects
 * explicit nulls and missing keys. Writing always emits all four keys in one fixed order.
 */
package ir.dorravo.session

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.dorravo.internal.moshiAdapter
import ir.dorravo.internal.utils.common.Time

/**
 * Reads and writes SessionActivity; every key is required.
 */
internal class SessionActivityJsonAdapter(moshi: Moshi) : JsonAdapter<SessionActivity>() {
    /**
     * The index of each name here is the branch number in fromJson's when, so reordering these
     * names means reordering those branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "startTime", "originalStartTime", "duration")
    private val stringAdapter = moshiAdapter(moshi, String::class.java, "name")
    /**
     * One Time adapter serves both startTime and originalStartTime.
     */
    private val timeAdapter = moshiAdapter(moshi, Time::class.java, "startTime")
    /**
     * javaPrimitiveType gives the primitive long class, which exists for Long, so the !! cannot
     * fail.
     */
    private val longAdapter = moshiAdapter(moshi, Long::class.javaPrimitiveType!!, "duration")

    override fun fromJson(reader: JsonReader): SessionActivity {
        // These nullable locals record which keys were seen; a key that appears twice keeps its
        // last value.
        var name: String? = null
        var startTime: Time? = null
        var originalStartTime: Time? = null
        var duration: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the unknown name and its value are consumed, so the loop stays in step
                    // with the reader.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null is rejected here, apart from an absent key, which is
                // caught after the loop.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> startTime = timeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("startTime", "startTime", reader)
                2 -> originalStartTime = timeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("originalStartTime", "originalStartTime", reader)
                3 -> duration = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("duration", "duration", reader)
            }
        }
        reader.endObject()
        // A key never seen leaves its local null and raises missingProperty in argument order; for
        // example, {"name":"A"} fails on startTime.
        return SessionActivity(
            name ?: throw Util.missingProperty("name", "name", reader),
            startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
            originalStartTime ?: throw Util.missingProperty("originalStartTime", "originalStartTime", reader),
            duration ?: throw Util.missingProperty("duration", "duration", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SessionActivity?) {
        // Null input is refused outright rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("startTime")
        timeAdapter.toJson(writer, value.startTime)
        writer.name("originalStartTime")
        timeAdapter.toJson(writer, value.originalStartTime)
        writer.name("duration")
        longAdapter.toJson(writer, value.duration)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SessionActivity)"
}
