package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.i_2
import com.squareup.moshi.p
import com.squareup.moshi.r

import g.j_2

import ir.dorravo.internal.utils.common.IdGenerator

internal open class Parcel(
    val parcelId: String,
    val events: List<ParcelEvent>
) {
    companion object {
        private const val PARCEL_EVENTS_KEY = "events"
        /**
         * Parcel ids are 16-character strings from IdGenerator.
         */
        private const val PARCEL_ID_LENGTH = 16
        fun generateParcelId() = IdGenerator.generateId(PARCEL_ID_LENGTH)
    }

    /**
     * Writes only the events array under the "events" key. parcelId is not written here, and
     * subclasses may override this to add fields.
     */
    open fun toJson(moshi: r, writer: p) {
        val typeAdapter = moshi.c(ParcelEvent::class.java)
        writer.C(PARCEL_EVENTS_KEY)
        writer.a()
        events.forEach { event ->
            typeAdapter.toJson(writer, event)
        }
        writer.k()
    }

    open class Adapter(val moshi: r) : JsonAdapter<Parcel>() {
        /**
         * Parcels are only serialized; reading one back always throws.
         */
        override fun fromJson(reader: i_2): Parcel? {
            throw j_2("Parcel Json parsing is not supported")
        }

        /**
         * A null writer writes nothing. A null parcel still gets the enclosing calls, with no
         * fields between them.
         */
        override fun toJson(writer: p?, parcel: Parcel?) {
            writer?.let {
                it.b()
                parcel?.toJson(moshi, it)
                it.p()
            }
        }
    }
}
