/*
 * What other modules see of the lifecycle module; its instance is registered as a
 * MetrixModuleComponent under the LIFECYCLE key.
 */
package ir.dorravo.lifecycle.di

import ir.dorravo.internal.init.MetrixModuleComponent
import ir.dorravo.lifecycle.AppLifecycleNotifier
import ir.dorravo.lifecycle.AppState
import ir.dorravo.lifecycle.Lifecycle

interface LifecycleComponent : MetrixModuleComponent {
    fun appLifecycleNotifier(): AppLifecycleNotifier
    fun appState(): AppState
    fun lifecycle(): Lifecycle
}
