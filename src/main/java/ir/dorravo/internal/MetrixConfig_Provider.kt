/*
 * Creates one MetrixConfig on the first get and returns that same instance on every later call.
 */
package ir.dorravo.internal

import ir.dorravo.internal.utils.common.di.Provider

internal object MetrixConfig_Provider : Provider<MetrixConfig> {
    private var instance: MetrixConfig? = null
    override fun get(): MetrixConfig {
        if (instance == null) {
            // ServerConfig is fetched only when the instance is first built.
            instance = MetrixConfig(ir.dorravo.di.ServerConfig_Provider.get())
        }
        return instance!!
    }
}
