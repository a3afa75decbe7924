/*
 * Creates one MetrixLifecycle on first get, bound to the Context from Context_Provider, and
 * returns that same instance on every later call.
 */
package ir.dorravo.internal

import ir.dorravo.di.Context_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object MetrixLifecycle_Provider : Provider<MetrixLifecycle> {
    private var instance: MetrixLifecycle? = null
    override fun get(): MetrixLifecycle {
        if (instance == null) {
            instance = MetrixLifecycle(Context_Provider.get())
        }
        return instance!!
    }
}
