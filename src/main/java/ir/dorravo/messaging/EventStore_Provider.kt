/*
 * Lazily creates a single EventStore from the config, Moshi and Context providers on the first
 * get() call and returns that same instance afterwards, so every caller shares one in-memory
 * store.
 */
package ir.dorravo.messaging

import ir.dorravo.di.Context_Provider
import ir.dorravo.di.MetrixMoshi_Provider
import ir.dorravo.internal.MetrixConfig_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object EventStore_Provider : Provider<EventStore> {
    private lateinit var instance: EventStore

    override fun get(): EventStore {
        if (!::instance.isInitialized) {
            instance = EventStore(
                MetrixConfig_Provider.get(),
                MetrixMoshi_Provider.get(),
                Context_Provider.get()
            )
        }
        return instance
    }
}
