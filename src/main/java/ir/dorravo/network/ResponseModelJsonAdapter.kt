/*
 * Reads and writes ResponseModel JSON through Moshi's streaming API. Both string fields share one
 * String adapter, and the timestamp uses a Time adapter, both taken from the Moshi passed in.
 * Reading stores each known key in a nullable local and builds the model only after the object
 * ends, so the order of keys in the JSON does not matter.
 */
package ir.dorravo.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.dorravo.internal.utils.common.Time

@Suppress("unused")
internal class ResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseModel>() {
    /**
     * The order of these names matters, because selectName returns an index into this list and the
     * when branches 0 to 3 depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "description",
        "userId", "timestamp")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "status")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "timestamp")
    override fun fromJson(reader: JsonReader): ResponseModel {
        var status: String? = null
        var description: String? = null
        var userId: String? = null
        var timestamp: Time? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped along with their values. A known key that
            // appears twice simply overwrites the earlier value.
            when (reader.selectName(options)) {
                // An explicit JSON null for any field throws at once here, separately from a key
                // that is absent, which is caught after endObject.
                0 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                    "status", reader)
                1 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
                    "description", reader)
                2 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId",
                    reader)
                3 -> timestamp = timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"status":"ok","description":"d","userId":"u"} has no timestamp, so it fails
        // here with a missing-property error for timestamp.
        return ResponseModel(
            status = status ?: throw Util.missingProperty("status", "status", reader),
            description = description ?: throw Util.missingProperty("description", "description", reader),
            userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader)
        )
    }

    /**
     * Writes the fields in the fixed order status, description, userId, timestamp. A null model
     * throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, model: ResponseModel?) {
        if (model == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, model.status)
        writer.name("description")
        stringAdapter.toJson(writer, model.description)
        writer.name("userId")
        stringAdapter.toJson(writer, model.userId)
        writer.name("timestamp")
        timeAdapter.toJson(writer, model.timestamp)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(35).append("GeneratedJsonAdapter(").append("ResponseModel").append(')').toString()
}
