/*
 * Creates the single shared SessionProvider on the first get() call, taking each dependency from
 * its own provider object, and returns that same instance afterwards. SessionIdProvider_Provider
 * also caches its instance, so this SessionProvider uses the same SessionIdProvider that other
 * callers of that provider receive.
 */
package ir.dorravo.session

import ir.dorravo.di.Context_Provider
import ir.dorravo.di.MetrixStorage_Provider
import ir.dorravo.di.ServerConfig_Provider
import ir.dorravo.internal.utils.common.di.Provider
import ir.dorravo.messaging.EventCourier_Provider

internal object SessionProvider_Provider : Provider<SessionProvider> {
    private lateinit var instance: SessionProvider
    override fun get(): SessionProvider {
        if (!::instance.isInitialized) instance = SessionProvider(
                eventCourier = EventCourier_Provider.get(),
                serverConfig = ServerConfig_Provider.get(),
                appLifecycleListener = MetrixAppLifecycleListener_Provider.get(),
                sessionIdProvider = SessionIdProvider_Provider.get(),
                context = Context_Provider.get(),
                lastSessionHolder = LastSessionHolder_Provider.get(),
                metrixStorage = MetrixStorage_Provider.get()
        )
        return instance
    }
}
