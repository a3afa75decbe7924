/*
 * Resolves MetrixGlobalLifecycle from the Internal component instead of building one.
 */
package ir.dorravo.di

import ir.dorravo.internal.MetrixGlobalLifecycle
import ir.dorravo.internal.utils.common.di.Provider

/**
 * Hands on the Internal component's single instance, so the Metrix component shares it.
 */
internal object MetrixGlobalLifecycle_Provider : Provider<MetrixGlobalLifecycle> {
    /**
     * Looked up on every call; nothing is cached.
     */
    override fun get(): MetrixGlobalLifecycle = MetrixComponentDependencies.metrixInternalComponent.globalLifecycle()
}
