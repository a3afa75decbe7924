/*
 * Holds the three outside components that DIMetrixComponent.Builder sets. Reading one before its
 * setter has run throws UninitializedPropertyAccessException.
 */
package ir.dorravo.di

import ir.dorravo.internal.di.MetrixInternalComponent
import ir.dorravo.lifecycle.di.LifecycleComponent
import ir.dorravo.referrer.di.ReferrerComponent

internal object MetrixComponentDependencies {
    lateinit var metrixInternalComponent: MetrixInternalComponent
    lateinit var lifecycleComponent: LifecycleComponent
    lateinit var referrerComponent: ReferrerComponent
}
