/*
 * Resolves MetrixMoshi from the Internal component instead of building one.
 */
package ir.dorravo.di

import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.utils.common.di.Provider

/**
 * Hands on the Internal component's single instance, so the Metrix component shares it.
 */
internal object MetrixMoshi_Provider : Provider<MetrixMoshi> {
    /**
     * Looked up on every call; nothing cached.
     */
    override fun get(): MetrixMoshi = MetrixComponentDependencies.metrixInternalComponent.metrixMoshi()
}
