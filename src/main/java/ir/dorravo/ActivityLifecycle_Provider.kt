/*
 * Builds one ActivityLifecycle on the first get() call, wiring in the provided AttributionManager,
 * and returns that same cached instance on every later call.
 */
package ir.dorravo

import ir.dorravo.internal.utils.common.di.Provider

internal object ActivityLifecycle_Provider : Provider<ActivityLifecycle> {

    private var instance: ActivityLifecycle? = null

    override fun get(): ActivityLifecycle {
        if (instance == null) {
            instance = ActivityLifecycle(
                AttributionManager_Provider.get()
            )
        }
        return instance!!
    }
}
