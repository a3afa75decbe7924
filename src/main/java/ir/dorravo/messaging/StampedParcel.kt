package ir.dorravo.messaging

import com.squareup.moshi.p
import com.squareup.moshi.r

import ir.dorravo.messaging.stamp.ParcelStamp

class StampedParcel(
    parcel: Parcel,
    val stamps: List<ParcelStamp>
) : Parcel(parcel.parcelId, parcel.events) {

    override fun toJson(moshi: r, writer: p) {
        super.toJson(moshi, writer)
        // The parcel's own fields come first, then every stamp under the "metaData" key.
        writer.C(PARCEL_STAMP_KEY)
        writer.b()
        stamps.forEach {
            // Each stamp is keyed by its type's stampName, so two stamps of one type repeat a key.
            writer.C(it.type.stampName)
            it.toJson(moshi, writer)
        }
        writer.p()
    }

    companion object {
        const val PARCEL_STAMP_KEY = "metaData"
    }
}
