/*
 * Builds one NetworkCourier on first use from the instances of the other providers and returns
 * that same object on every later call.
 */
package ir.dorravo.network

import ir.dorravo.Authentication_Provider
import ir.dorravo.UserInfoHolder_Provider
import ir.dorravo.di.MetrixMoshi_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object NetworkCourier_Provider : Provider<NetworkCourier> {
    private var instance: NetworkCourier? = null

    /**
     * The dependencies are fixed by the first call, and later calls reuse them.
     */
    override fun get(): NetworkCourier {
        if (instance == null) {
            instance = NetworkCourier(
                UserInfoHolder_Provider.get(),
                Authentication_Provider.get(),
                MetrixMoshi_Provider.get()
            )
        }
        return instance!!
    }
}
