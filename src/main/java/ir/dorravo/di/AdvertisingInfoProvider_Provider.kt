/*
 * Resolves AdvertisingInfoProvider from the Internal component instead of building one.
 */
package ir.dorravo.di

import ir.dorravo.internal.utils.common.AdvertisingInfoProvider
import ir.dorravo.internal.utils.common.di.Provider

/**
 * Hands on the Internal component's single instance, so the Metrix component shares it.
 */
internal object AdvertisingInfoProvider_Provider : Provider<AdvertisingInfoProvider> {
    /**
     * Looked up on every call; nothing is cached here.
     */
    override fun get(): AdvertisingInfoProvider = MetrixComponentDependencies.metrixInternalComponent.advertisingInfoProvider()
}
