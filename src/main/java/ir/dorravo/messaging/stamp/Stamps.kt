/*
 * Three stamps, each reading its data from a provider when the parcel first needs it: the device
 * info map as given, the user configuration as three named entries, and each store's referrer
 * data.
 */
package ir.dorravo.messaging.stamp

import ir.dorravo.UserConfiguration_Provider
import ir.dorravo.di.Referrer_Provider
import ir.dorravo.utils.DeviceInfoProvider_Provider

internal class DeviceInfoStamp : OneTimeComputedStamp() {
    override val type = ParcelStampType.DEVICE_INFO_STAMP

    override fun collectStampData() = DeviceInfoProvider_Provider.get().getDeviceInfo()
}

internal class UserConfigurationStamp : OneTimeComputedStamp() {
    override val type = ParcelStampType.USER_CONFIGURATION_STAMP

    override fun collectStampData() = UserConfiguration_Provider.get().let {
        mapOf(
            "storeName" to it.storeName,
            "trackerToken" to it.trackerToken,
            "userAttributes" to it.userGlobalAttributes.toMap(),
        )
    }
}

/**
 * Each store's captured referrer data, keyed by the store.
 */
internal class ReferrerStamp : OneTimeComputedStamp() {
    override val type = ParcelStampType.REFERRER_STAMP

    /**
     * A null store becomes the key "", and associateBy keeps the last entry for any repeated key.
     */
    override fun collectStampData(): Map<String, Any?> =
        Referrer_Provider.get().getAllReferrerData().associateBy { it.store ?: "" }
}
