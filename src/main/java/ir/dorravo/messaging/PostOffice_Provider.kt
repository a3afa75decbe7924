/*
 * Builds the single PostOffice on the first get(), taking each dependency from its own provider;
 * PostOffice's init restores stored events and schedules their posting, so that happens at this
 * first get() only.
 */
package ir.dorravo.messaging

import ir.dorravo.UserInfoHolder_Provider
import ir.dorravo.di.Context_Provider
import ir.dorravo.di.MetrixGlobalLifecycle_Provider
import ir.dorravo.di.ReferrerLifecycle_Provider
import ir.dorravo.di.ServerConfig_Provider
import ir.dorravo.internal.utils.common.di.Provider
import ir.dorravo.network.NetworkCourier_Provider

internal object PostOffice_Provider : Provider<PostOffice> {
    private var instance: PostOffice? = null

    override fun get() = instance ?: PostOffice(
        EventStore_Provider.get(),
        ParcelStamper_Provider.get(),
        NetworkCourier_Provider.get(),
        UserInfoHolder_Provider.get(),
        ServerConfig_Provider.get(),
        MetrixGlobalLifecycle_Provider.get(),
        ReferrerLifecycle_Provider.get(),
        Context_Provider.get()
    ).also { instance = it }
}
