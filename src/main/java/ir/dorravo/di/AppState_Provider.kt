/*
 * Resolves AppState from the Lifecycle component, not building one.
 */
package ir.dorravo.di

import ir.dorravo.lifecycle.AppState
import ir.dorravo.internal.utils.common.di.Provider

/**
 * Hands on the Lifecycle component's single instance, so the Metrix component shares it.
 */
internal object AppState_Provider : Provider<AppState> {
    /**
     * Looked up on every call; nothing cached.
     */
    override fun get(): AppState = MetrixComponentDependencies.lifecycleComponent.appState()
}
