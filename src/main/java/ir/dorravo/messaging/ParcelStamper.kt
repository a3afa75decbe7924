/*
 * Wraps a parcel with one stamp for each ParcelStampType value, in enum order. A parcel that is
 * already a StampedParcel is returned as it is.
 */
package ir.dorravo.messaging

import ir.dorravo.messaging.stamp.ParcelStamp
import ir.dorravo.messaging.stamp.ParcelStampType

class ParcelStamper {

    private fun createStamps(): List<ParcelStamp> {
        return ParcelStampType.values().map { ParcelStamp.getStampByType(it) }
    }

    fun stampParcel(parcel: Parcel): StampedParcel {
        // This early return keeps stamps from being added a second time.
        return if (parcel is StampedParcel) {
            parcel
        } else {
            StampedParcel(parcel = parcel, stamps = createStamps())
        }
    }
}
