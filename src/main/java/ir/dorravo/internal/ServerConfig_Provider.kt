/*
 * Builds one ServerConfig on the first get() from the lifecycle, network courier and storage
 * providers, then returns that same instance on every later call.
 */
package ir.dorravo.internal

import ir.dorravo.internal.network.NetworkCourier_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object ServerConfig_Provider : Provider<ServerConfig> {
    private lateinit var instance: ServerConfig

    override fun get(): ServerConfig {
        if (!::instance.isInitialized) {
            instance = ServerConfig(
                MetrixGlobalLifecycle_Provider.get(),
                NetworkCourier_Provider.get(),
                MetrixStorage_Provider.get()
            )
        }
        return instance
    }
}
