/*
 * Builds one AdvertisingInfoProvider from Context_Provider on the first get() and returns that
 * same instance on every later call.
 */
package ir.dorravo.internal.utils.common

import ir.dorravo.internal.di.Context_Provider
import ir.dorravo.internal.utils.common.di.Provider

object AdvertisingInfoProvider_Provider : Provider<AdvertisingInfoProvider> {
    private var instance: AdvertisingInfoProvider? = null

    override fun get() = instance ?: AdvertisingInfoProvider(Context_Provider.get()).also { instance = it }
}
