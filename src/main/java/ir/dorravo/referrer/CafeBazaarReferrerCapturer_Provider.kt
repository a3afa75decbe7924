/*
 * Creates one CafeBazaarReferrerCapturer on first use from the shared store, lifecycle and context
 * providers and returns that same instance afterwards, so its lazily built ReferrerClient is
 * shared as well.
 */
package ir.dorravo.referrer

import ir.dorravo.internal.utils.common.di.Provider
import ir.dorravo.referrer.di.Context_Provider
import ir.dorravo.referrer.internal.ReferrerLifecycle_Provider

internal object CafeBazaarReferrerCapturer_Provider : Provider<CafeBazaarReferrerCapturer> {
    private var instance: CafeBazaarReferrerCapturer? = null

    override fun get(): CafeBazaarReferrerCapturer {
        if (instance == null) {
            instance = CafeBazaarReferrerCapturer(
                ReferrerStore_Provider.get(),
                ReferrerLifecycle_Provider.get(),
                Context_Provider.get()
            )
        }
        return instance!!
    }
}
