package ir.dorravo.internal

import ir.dorravo.internal.utils.common.di.Provider

internal object MetrixGlobalLifecycle_Provider : Provider<MetrixGlobalLifecycle> {
    private var instance: ir.dorravo.internal.MetrixGlobalLifecycle? = null
    /**
     * Creates the lifecycle on the first call and returns that same instance on every later call.
     */
    override fun get(): ir.dorravo.internal.MetrixGlobalLifecycle {
        if (instance == null) {
            instance = ir.dorravo.internal.MetrixGlobalLifecycle()
        }
        return instance!!
    }
}
