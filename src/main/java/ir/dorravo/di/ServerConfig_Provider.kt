/*
 * Resolves ServerConfig from the Internal component instead of building one.
 */
package ir.dorravo.di

import ir.dorravo.internal.ServerConfig
import ir.dorravo.internal.utils.common.di.Provider

/**
 * Hands on the Internal component's single instance, so the Metrix component shares it.
 */
internal object ServerConfig_Provider : Provider<ServerConfig> {
    /**
     * Looked up on every call; nothing cached.
     */
    override fun get(): ServerConfig = MetrixComponentDependencies.metrixInternalComponent.serverConfig()
}
