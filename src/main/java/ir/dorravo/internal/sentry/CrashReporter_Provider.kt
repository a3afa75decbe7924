/*
 * Lazily builds one shared CrashReporter on the first get() call, pulling each dependency from its
 * own provider, and returns that same instance on every later call. The NetworkCourier it receives
 * is the single instance that NetworkCourier_Provider hands out. The Sentry DSN is not captured
 * here; the reporter reads it from the config on each report.
 */
package ir.dorravo.internal.sentry

import ir.dorravo.internal.ServerConfig_Provider
import ir.dorravo.internal.di.Context_Provider
import ir.dorravo.internal.network.NetworkCourier_Provider
import ir.dorravo.internal.utils.common.AdvertisingInfoProvider_Provider
import ir.dorravo.internal.utils.common.ApplicationInfoHelper_Provider
import ir.dorravo.internal.utils.common.DeviceInfoHelper_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object CrashReporter_Provider : Provider<CrashReporter> {

    private lateinit var instance: CrashReporter

    override fun get(): CrashReporter {
        if (!::instance.isInitialized) {
            instance = CrashReporter(
                context = Context_Provider.get(),
                networkCourier = NetworkCourier_Provider.get(),
                applicationInfoHelper = ApplicationInfoHelper_Provider.get(),
                deviceInfoHelper = DeviceInfoHelper_Provider.get(),
                advertisingInfoProvider = AdvertisingInfoProvider_Provider.get(),
                reportDataProvider = ReportDataProvider_Provider.get(),
                config = ServerConfig_Provider.get()
            )
        }
        return instance
    }
}
