/*
 * Creates one shared MetrixGlobalLifecycle on first get, so every caller registers and completes
 * phases on the same instance.
 */
package ir.dorravo.internal

import ir.dorravo.internal.utils.common.di.Provider

internal object MetrixGlobalLifecycle_Provider : Provider<MetrixGlobalLifecycle> {
    private var instance: MetrixGlobalLifecycle? = null
    override fun get(): MetrixGlobalLifecycle {
        if (instance == null) {
            instance = MetrixGlobalLifecycle()
        }
        return instance!!
    }
}
