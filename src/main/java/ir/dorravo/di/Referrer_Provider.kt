/*
 * Resolves Referrer from the Referrer component instead of building one.
 */
package ir.dorravo.di

import ir.dorravo.referrer.Referrer
import ir.dorravo.internal.utils.common.di.Provider

/**
 * Hands on the Referrer component's single instance, so the Metrix component shares it.
 */
internal object Referrer_Provider : Provider<Referrer> {
    /**
     * Looked up on every call; nothing cached.
     */
    override fun get(): Referrer = MetrixComponentDependencies.referrerComponent.referrer()
}
