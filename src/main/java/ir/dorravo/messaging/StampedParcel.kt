/*
 * Extends a Parcel with a list of stamps and, after the base parcel JSON, writes them as one
 * "metaData" object with each stamp under its type's stampName.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import ir.dorravo.messaging.stamp.ParcelStamp

class StampedParcel(
    parcel: Parcel,
    val stamps: List<ParcelStamp>
) : Parcel(parcel.parcelId, parcel.events) {

    override fun toJson(moshi: Moshi, writer: JsonWriter) {
        super.toJson(moshi, writer)
        // The stamps object is written after the base fields, so it relies on super.toJson leaving
        // the writer ready for another name.
        writer.name(PARCEL_STAMP_KEY)
        writer.beginObject()
        stamps.forEach {
            writer.name(it.type.stampName)
            it.toJson(moshi, writer)
        }
        writer.endObject()
    }

    companion object {
        const val PARCEL_STAMP_KEY = "metaData"
    }
}
