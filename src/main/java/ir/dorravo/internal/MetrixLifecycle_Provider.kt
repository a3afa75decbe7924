package ir.dorravo.internal

import ir.dorravo.internal.utils.common.di.Provider

internal object MetrixLifecycle_Provider : Provider<MetrixLifecycle> {
    /**
     * Created on the first call and shared afterwards.
     */
    private var instance: ir.dorravo.internal.MetrixLifecycle? = null
    override fun get(): ir.dorravo.internal.MetrixLifecycle {
        if (instance == null) {
            instance = ir.dorravo.internal.MetrixLifecycle(ir.dorravo.di.Context_Provider.get())
        }
        return instance!!
    }
}
