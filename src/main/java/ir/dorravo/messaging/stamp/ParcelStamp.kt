/*
 * getStampByType builds a new stamp on every call, so collected data is never shared between
 * parcels.
 */
package ir.dorravo.messaging.stamp

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Data added to a parcel besides its events.
 */
abstract class ParcelStamp {
    abstract val type: ParcelStampType

    abstract fun toJson(moshi: Moshi, writer: JsonWriter)

    companion object {
        // The when covers every enum value, so a new stamp type must get a branch here.
        fun getStampByType(type: ParcelStampType): ParcelStamp = when (type) {
            ParcelStampType.DEVICE_INFO_STAMP -> DeviceInfoStamp()
            ParcelStampType.USER_CONFIGURATION_STAMP -> UserConfigurationStamp()
            ParcelStampType.REFERRER_STAMP -> ReferrerStamp()
        }
    }
}
