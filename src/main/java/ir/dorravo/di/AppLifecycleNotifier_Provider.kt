/*
 * Resolves AppLifecycleNotifier from the Lifecycle component instead of building one.
 */
package ir.dorravo.di

import ir.dorravo.lifecycle.AppLifecycleNotifier
import ir.dorravo.internal.utils.common.di.Provider

/**
 * Hands on the Lifecycle component's single instance, so the Metrix component shares it.
 */
internal object AppLifecycleNotifier_Provider : Provider<AppLifecycleNotifier> {
    /**
     * Looked up on every call; nothing is cached here.
     */
    override fun get(): AppLifecycleNotifier = MetrixComponentDependencies.lifecycleComponent.appLifecycleNotifier()
}
