/*
 * Resolves MetrixStorage from the Internal component instead of building one.
 */
package ir.dorravo.di

import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.utils.common.di.Provider

/**
 * Hands on the Internal component's single instance, so the Metrix component shares it.
 */
internal object MetrixStorage_Provider : Provider<MetrixStorage> {
    /**
     * Looked up on every call; nothing is cached.
     */
    override fun get(): MetrixStorage = MetrixComponentDependencies.metrixInternalComponent.metrixStorage()
}
