/*
 * Resolves ReferrerLifecycle from the Referrer component instead of building one.
 */
package ir.dorravo.di

import ir.dorravo.referrer.internal.ReferrerLifecycle
import ir.dorravo.internal.utils.common.di.Provider

/**
 * Hands on the Referrer component's single instance, so the Metrix component shares it.
 */
internal object ReferrerLifecycle_Provider : Provider<ReferrerLifecycle> {
    /**
     * Looked up on every call; nothing is cached.
     */
    override fun get(): ReferrerLifecycle = MetrixComponentDependencies.referrerComponent.referrerLifecycle()
}
