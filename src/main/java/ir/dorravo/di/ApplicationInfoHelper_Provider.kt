/*
 * Resolves ApplicationInfoHelper from the Internal component instead of building one.
 */
package ir.dorravo.di

import ir.dorravo.internal.utils.common.ApplicationInfoHelper
import ir.dorravo.internal.utils.common.di.Provider

/**
 * Hands on the Internal component's single instance, so the Metrix component shares it.
 */
internal object ApplicationInfoHelper_Provider : Provider<ApplicationInfoHelper> {
    /**
     * Looked up on every call; nothing is cached here.
     */
    override fun get(): ApplicationInfoHelper = MetrixComponentDependencies.metrixInternalComponent.applicationInfoHelper()
}
