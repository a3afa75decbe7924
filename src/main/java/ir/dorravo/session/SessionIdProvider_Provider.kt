/*
 * Creates one SessionIdProvider backed by the shared MetrixStorage on the first get() call and
 * returns that same instance on every later call.
 */
package ir.dorravo.session

import ir.dorravo.di.MetrixStorage_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object SessionIdProvider_Provider : Provider<SessionIdProvider> {
    private lateinit var instance: SessionIdProvider
    override fun get(): SessionIdProvider {
        if (!::instance.isInitialized) instance = SessionIdProvider(
                metrixStorage = MetrixStorage_Provider.get()
        )
        return instance
    }
}
