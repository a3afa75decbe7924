/*
 * Resolves Lifecycle from the Lifecycle component instead of building one.
 */
package ir.dorravo.di

import ir.dorravo.lifecycle.Lifecycle
import ir.dorravo.internal.utils.common.di.Provider

/**
 * Hands on the Lifecycle component's single instance, so the Metrix component shares it.
 */
internal object Lifecycle_Provider : Provider<Lifecycle> {
    /**
     * Looked up on every call; nothing is cached.
     */
    override fun get(): Lifecycle = MetrixComponentDependencies.lifecycleComponent.lifecycle()
}
