/*
 * Resolves the Context from the Internal component instead of holding one.
 */
package ir.dorravo.di

import android.content.Context
import ir.dorravo.internal.utils.common.di.Provider

/**
 * Hands on the Internal component's single instance, so the Metrix component shares it.
 */
internal object Context_Provider : Provider<Context> {
    /**
     * Looked up on every call; nothing cached.
     */
    override fun get(): Context = MetrixComponentDependencies.metrixInternalComponent.context()
}
