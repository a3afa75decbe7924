/*
 * Creates one GooglePlayReferrerCapturer on first use from the shared store, lifecycle and context
 * providers and returns it on every later call, so its retry counter and current client are shared
 * by all callers.
 */
package ir.dorravo.referrer

import ir.dorravo.internal.utils.common.di.Provider
import ir.dorravo.referrer.di.Context_Provider
import ir.dorravo.referrer.internal.ReferrerLifecycle_Provider

internal object GooglePlayReferrerCapturer_Provider : Provider<GooglePlayReferrerCapturer> {
    private var instance: GooglePlayReferrerCapturer? = null

    override fun get(): GooglePlayReferrerCapturer {
        if (instance == null) {
            instance = GooglePlayReferrerCapturer(
                ReferrerStore_Provider.get(),
                ReferrerLifecycle_Provider.get(),
                Context_Provider.get()
            )
        }
        return instance!!
    }
}
