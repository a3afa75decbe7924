/*
 * Each create() makes a fresh component holding its own notifier, state and lifecycle objects, and
 * every accessor returns those same objects; the private constructor leaves create() as the only
 * way in.
 */
package ir.dorravo.lifecycle.di

import ir.dorravo.lifecycle.AppLifecycleNotifier
import ir.dorravo.lifecycle.AppState
import ir.dorravo.lifecycle.Lifecycle

/**
 * Holds the module's single instances; it is built once, by LifecycleInitializer.
 */
internal class DILifecycleComponent private constructor() : LifecycleComponent {
    private val appLifecycleNotifier = AppLifecycleNotifier()
    private val appState = AppState()
    private val lifecycle = Lifecycle()

    override fun appLifecycleNotifier() = appLifecycleNotifier

    override fun appState() = appState

    override fun lifecycle() = lifecycle

    companion object {
        fun create(): LifecycleComponent = DILifecycleComponent()
    }
}
