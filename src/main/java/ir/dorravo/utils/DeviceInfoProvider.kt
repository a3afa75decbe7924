/*
 * Builds one flat map of device, app, network, SIM and locale facts by asking each injected helper
 * on every call. The three identifier entries are built only inside the user configuration's
 * device-id gate. When that gate yields null, they are absent from the map rather than
 * null-valued. Other values may still be null, for example a missing SIM operator, so consumers
 * that can't hold nulls must filter them.
 */
package ir.dorravo.utils

import ir.dorravo.UserConfiguration
import ir.dorravo.internal.utils.common.AdvertisingInfoProvider
import ir.dorravo.internal.utils.common.ApplicationInfoHelper
import ir.dorravo.internal.utils.common.DeviceInfoHelper

/**
 * The device facts that go with every parcel; the device ids only while the app allows their
 * collection.
 */
internal class DeviceInfoProvider(
    private val deviceInfoHelper: DeviceInfoHelper,
    private val applicationInfoHelper: ApplicationInfoHelper,
    private val networkInfoHelper: NetworkInfoHelper,
    private val simInfoHelper: SimInfoHelper,
    private val geoUtils: GeoUtils,
    private val deviceIdHelper: DeviceIdHelper,
    private val advertisingInfoProvider: AdvertisingInfoProvider,
    private val userConfiguration: UserConfiguration,
) {
    fun getDeviceInfo(): Map<String, Any?> {
        // Read once, so width and height come from the same measurement.
        val screen = deviceInfoHelper.getScreenSize()
        // orEmpty turns a skipped gate into an empty map, so the final plus still works.
        val deviceIds = userConfiguration.ifDeviceIdCollectionEnabled {
            mapOf(
                "androidId" to deviceIdHelper.androidId,
                "advertisingId" to advertisingInfoProvider.advertisingInfo?.advertisingId,
                "oaid" to deviceIdHelper.oaidInfo,
            )
        }.orEmpty()
        // plus adds deviceIds last, so any of its keys would replace a same-named entry above;
        // none overlap now.
        return mapOf(
            "deviceModel" to deviceInfoHelper.getDeviceModel(),
            "deviceBrand" to deviceInfoHelper.getDeviceBrand(),
            "deviceManufacturer" to deviceInfoHelper.getDeviceManufacturer(),
            "cpuAbi" to deviceInfoHelper.getCpuAbiFromSupportedAbis(),
            "os" to "Android",
            "osVersion" to deviceInfoHelper.getOSVersion(),
            "osVersionCode" to deviceInfoHelper.getOSVersionCode(),
            "screenWidth" to screen.x,
            "screenHeight" to screen.y,
            "screenDensity" to deviceInfoHelper.getScreenDensity(),
            "screenOrientation" to deviceInfoHelper.getScreenOrientation(),
            "appVersionName" to applicationInfoHelper.getApplicationVersion(),
            "appVersionCode" to applicationInfoHelper.getApplicationVersionCode(),
            "connectionType" to networkInfoHelper.getNetworkType().name,
            "simOperator" to simInfoHelper.getSimOperatorName(),
            "simCountry" to simInfoHelper.getSimCountryIso(),
            "locale" to geoUtils.getLocale(),
            "country" to geoUtils.getCountryCode(),
        ) + deviceIds
    }
}
