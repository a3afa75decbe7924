/*
 * Creates one DeeplinkLauncher from the context, attribution, network and storage providers, and
 * returns it on every later get.
 */
package ir.dorravo

import ir.dorravo.di.Context_Provider
import ir.dorravo.di.MetrixStorage_Provider
import ir.dorravo.internal.utils.common.di.Provider
import ir.dorravo.network.NetworkCourier_Provider

internal object DeeplinkLauncher_Provider : Provider<DeeplinkLauncher> {
    private var instance: DeeplinkLauncher? = null

    override fun get() = instance ?: DeeplinkLauncher(
        Context_Provider.get(),
        AttributionManager_Provider.get(),
        NetworkCourier_Provider.get(),
        MetrixStorage_Provider.get()
    ).also { instance = it }
}
