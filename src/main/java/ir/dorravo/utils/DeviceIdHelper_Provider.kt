/*
 * Keeps one lazily created DeviceIdHelper, so the cached OAID lookup happens once per process.
 */
package ir.dorravo.utils

import ir.dorravo.di.Context_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object DeviceIdHelper_Provider : Provider<DeviceIdHelper> {
    private var instance: DeviceIdHelper? = null

    override fun get() = instance ?: DeviceIdHelper(Context_Provider.get()).also { instance = it }
}
