package ir.dorravo.internal

import ir.dorravo.internal.utils.common.di.Provider

internal object MetrixConfig_Provider : Provider<MetrixConfig> {
    private var instance: ir.dorravo.internal.MetrixConfig? = null
    override fun get(): ir.dorravo.internal.MetrixConfig {
        // The instance is built on the first call and the same one is returned afterwards.
        if (instance == null) {
            instance = ir.dorravo.internal.MetrixConfig(ir.dorravo.di.ServerConfig_Provider.get())
        }
        return instance!!
    }
}
