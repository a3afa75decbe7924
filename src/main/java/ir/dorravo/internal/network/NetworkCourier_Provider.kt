/*
 * Lazily builds one shared NetworkCourier on the first get() call, using the MetrixMoshi provider,
 * and returns that same instance on every later call.
 */
package ir.dorravo.internal.network

import ir.dorravo.internal.MetrixMoshi_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object NetworkCourier_Provider : Provider<NetworkCourier> {

    private lateinit var instance: NetworkCourier

    override fun get(): NetworkCourier {
        if (!::instance.isInitialized) {
            instance = NetworkCourier(
                moshi = MetrixMoshi_Provider.get()
            )
        }
        return instance
    }
}
