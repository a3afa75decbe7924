/*
 * The stampName strings are keys the server receives, so renaming one changes the JSON that is
 * sent.
 */
package ir.dorravo.messaging.stamp

/**
 * Each stamp goes into the parcel's metaData under its stampName.
 */
enum class ParcelStampType(val stampName: String) {
    DEVICE_INFO_STAMP("deviceInfo"),
    USER_CONFIGURATION_STAMP("userConfiguration"),
    REFERRER_STAMP("referrer"),
}
