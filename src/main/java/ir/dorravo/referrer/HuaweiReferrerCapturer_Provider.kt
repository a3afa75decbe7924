/*
 * Lazily builds one shared HuaweiReferrerCapturer. The first get() takes the store, lifecycle and
 * context from their own providers, and every later call returns the same instance.
 */
package ir.dorravo.referrer

import ir.dorravo.internal.utils.common.di.Provider
import ir.dorravo.referrer.di.Context_Provider
import ir.dorravo.referrer.internal.ReferrerLifecycle_Provider

internal object HuaweiReferrerCapturer_Provider : Provider<HuaweiReferrerCapturer> {
    private lateinit var instance: HuaweiReferrerCapturer

    override fun get(): HuaweiReferrerCapturer {
        if (::instance.isInitialized.not()) {
            instance = HuaweiReferrerCapturer(
                referrerStore = ReferrerStore_Provider.get(),
                referrerLifecycle = ReferrerLifecycle_Provider.get(),
                context = Context_Provider.get()
            )
        }
        return instance
    }
}
