/*
 * Reads and writes ServerConfigResponseModel as a JSON object with timestamp and config keys,
 * passing each value to the Time or ServerConfigModel adapter obtained from the Moshi instance.
 * fromJson accepts the keys in any order, skips unknown ones, and throws if either value is null
 * or missing. toJson writes both keys in a fixed order and rejects a null model.
 */
package ir.dorravo.internal.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.dorravo.internal.ServerConfigModel
import ir.dorravo.internal.utils.common.Time

class ServerConfigResponseModelJsonAdapter(moshi: Moshi) :
        JsonAdapter<ServerConfigResponseModel>() {
    /**
     * A name's position here is what selectName returns: timestamp is 0, config is 1, and an
     * unknown key gives -1.
     */
    private val options: JsonReader.Options =
                    JsonReader.Options.of("timestamp", "config")
    private val timeAdapter: JsonAdapter<Time> =
            moshi.adapter(Time::class.java, emptySet(), "timestamp")
    private val serverConfigModelAdapter: JsonAdapter<ServerConfigModel> =
            moshi.adapter(ServerConfigModel::class.java, emptySet(), "config")

    override fun fromJson(reader: JsonReader): ServerConfigResponseModel? {
        reader.beginObject()
        var timestamp: Time? = null
        var config: ServerConfigModel? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> timestamp = timeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("timestamp", "timestamp", reader)
                1 -> config = serverConfigModelAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("config", "config", reader)
                -1 -> {
                    // Both the name and the value of an unknown key are skipped, so extra fields
                    // from the server don't break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its variable null and throws missingProperty here,
        // while a key present with a JSON null value already threw unexpectedNull inside the loop.
        return ServerConfigResponseModel(
            timestamp = timestamp ?: throw Util.missingProperty("timestamp",
                    "timestamp", reader),
            config = config ?: throw Util.missingProperty("config", "config",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ServerConfigResponseModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timestamp")
        timeAdapter.toJson(writer, value_.timestamp)
        writer.name("config")
        serverConfigModelAdapter.toJson(writer, value_.config)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) {
                append("GeneratedJsonAdapter(").append("ServerConfigResponseModel").append(')')
            }
}
