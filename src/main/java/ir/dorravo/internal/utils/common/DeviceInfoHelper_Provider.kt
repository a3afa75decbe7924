package ir.dorravo.internal.utils.common

import ir.dorravo.internal.di.Context_Provider
import ir.dorravo.internal.utils.common.di.Provider

/**
 * Builds one DeviceInfoHelper from Context_Provider on the first get() and returns it afterwards.
 */
object DeviceInfoHelper_Provider : Provider<DeviceInfoHelper> {
    private var instance: DeviceInfoHelper? = null

    override fun get() = instance ?: DeviceInfoHelper(Context_Provider.get()).also { instance = it }
}
