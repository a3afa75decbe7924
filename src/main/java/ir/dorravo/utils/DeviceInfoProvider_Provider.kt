/*
 * Builds the single DeviceInfoProvider on first request, pulling each dependency from its own
 * provider. The arguments are positional and must follow the constructor's parameter order. The
 * cached instance keeps the dependencies that existed at that first call.
 */
package ir.dorravo.utils

import ir.dorravo.UserConfiguration_Provider
import ir.dorravo.di.AdvertisingInfoProvider_Provider
import ir.dorravo.di.ApplicationInfoHelper_Provider
import ir.dorravo.di.DeviceInfoHelper_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object DeviceInfoProvider_Provider : Provider<DeviceInfoProvider> {
    private var instance: DeviceInfoProvider? = null

    override fun get() = instance ?: DeviceInfoProvider(
        DeviceInfoHelper_Provider.get(),
        ApplicationInfoHelper_Provider.get(),
        NetworkInfoHelper_Provider.get(),
        SimInfoHelper_Provider.get(),
        GeoUtils_Provider.get(),
        DeviceIdHelper_Provider.get(),
        AdvertisingInfoProvider_Provider.get(),
        UserConfiguration_Provider.get()
    ).also { instance = it }
}
