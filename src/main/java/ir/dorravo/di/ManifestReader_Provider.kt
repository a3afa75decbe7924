/*
 * Resolves ManifestReader from the Internal component instead of building one.
 */
package ir.dorravo.di

import ir.dorravo.internal.utils.common.ManifestReader
import ir.dorravo.internal.utils.common.di.Provider

/**
 * Hands on the Internal component's single instance, so the Metrix component shares it.
 */
internal object ManifestReader_Provider : Provider<ManifestReader> {
    /**
     * Looked up on every call; nothing is cached.
     */
    override fun get(): ManifestReader = MetrixComponentDependencies.metrixInternalComponent.manifestReader()
}
