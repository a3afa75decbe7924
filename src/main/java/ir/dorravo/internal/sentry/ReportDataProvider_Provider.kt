/*
 * Builds one shared ReportDataProvider from the context and device-info providers on the first get
 * call, and returns that same instance on every later call.
 */
package ir.dorravo.internal.sentry

import ir.dorravo.internal.di.Context_Provider
import ir.dorravo.internal.utils.common.DeviceInfoHelper_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object ReportDataProvider_Provider : Provider<ReportDataProvider> {

    private lateinit var instance: ReportDataProvider

    override fun get(): ReportDataProvider {
        if (!::instance.isInitialized) {
            instance = ReportDataProvider(
                Context_Provider.get(),
                DeviceInfoHelper_Provider.get(),
            )
        }
        return instance
    }
}
