/*
 * Lazily builds one shared EventCourier the first time get() is called, pulling each of its six
 * dependencies from their own providers, and returns that same instance on every later call.
 */
package ir.dorravo.messaging

import ir.dorravo.UserConfiguration_Provider
import ir.dorravo.di.ServerConfig_Provider
import ir.dorravo.internal.utils.common.di.Provider
import ir.dorravo.session.LastSessionHolder_Provider
import ir.dorravo.session.SessionIdProvider_Provider
import ir.dorravo.utils.NetworkInfoHelper_Provider

internal object EventCourier_Provider : Provider<EventCourier> {
    private lateinit var instance: EventCourier

    override fun get(): EventCourier {
        // The isInitialized check is what limits construction to the first call; reading an
        // uninitialized lateinit field would throw.
        if (!::instance.isInitialized) {
            instance = EventCourier(
                PostOffice_Provider.get(),
                SessionIdProvider_Provider.get(),
                ServerConfig_Provider.get(),
                UserConfiguration_Provider.get(),
                LastSessionHolder_Provider.get(),
                NetworkInfoHelper_Provider.get()
            )
        }
        return instance
    }

}
