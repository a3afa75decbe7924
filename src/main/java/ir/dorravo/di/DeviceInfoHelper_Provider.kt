/*
 * Resolves DeviceInfoHelper from the Internal component instead of building one.
 */
package ir.dorravo.di

import ir.dorravo.internal.utils.common.DeviceInfoHelper
import ir.dorravo.internal.utils.common.di.Provider

/**
 * Hands on the Internal component's single instance, so the Metrix component shares it.
 */
internal object DeviceInfoHelper_Provider : Provider<DeviceInfoHelper> {
    /**
     * Looked up on every call; nothing is cached.
     */
    override fun get(): DeviceInfoHelper = MetrixComponentDependencies.metrixInternalComponent.deviceInfoHelper()
}
