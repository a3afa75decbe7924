/*
 * Models a batch of events under one id and writes it as a JSON object holding an "events" array,
 * serializing each event through Moshi's ParcelEvent adapter. The Adapter opens and closes the
 * object and lets the parcel, or a subclass overriding toJson, write the fields inside it; reading
 * parcels back from JSON is not supported.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi


import ir.dorravo.internal.utils.common.IdGenerator

open class Parcel(
    val parcelId: String,
    val events: List<ParcelEvent>
) {
    companion object {
        private const val PARCEL_EVENTS_KEY = "events"
        private const val PARCEL_ID_LENGTH = 16
        fun generateParcelId() = IdGenerator.generateId(PARCEL_ID_LENGTH)
    }

    /**
     * Writes only the events array, not parcelId, and expects the writer to already be inside an
     * open object.
     */
    open fun toJson(moshi: Moshi, writer: JsonWriter) {
        val typeAdapter = moshi.adapter(ParcelEvent::class.java)
        writer.name(PARCEL_EVENTS_KEY)
        writer.beginArray()
        events.forEach { event ->
            typeAdapter.toJson(writer, event)
        }
        writer.endArray()
    }

    open class Adapter(val moshi: Moshi) : JsonAdapter<Parcel>() {
        override fun fromJson(reader: JsonReader): Parcel? {
            throw NotImplementedError("Parcel Json parsing is not supported")
        }

        override fun toJson(writer: JsonWriter?, parcel: Parcel?) {
            // A null writer writes nothing, while a null parcel still produces an empty object {}.
            writer?.let {
                it.beginObject()
                parcel?.toJson(moshi, it)
                it.endObject()
            }
        }
    }
}
