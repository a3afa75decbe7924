/*
 * Builds one LegacySupportPatch from the DB and session-ID providers on the first get(), then
 * returns that same instance on later calls.
 */
package ir.dorravo.internal

import ir.dorravo.internal.utils.common.di.Provider
import ir.dorravo.session.SessionIdProvider_Provider
import ir.dorravo.utils.DBUtils_Provider

internal object LegacySupportPatch_Provider : Provider<LegacySupportPatch> {
    private lateinit var instance: LegacySupportPatch

    override fun get(): LegacySupportPatch {
        // isInitialized on the lateinit field tells whether an instance has been built yet.
        if (!::instance.isInitialized) {
            instance = LegacySupportPatch(
                DBUtils_Provider.get(),
                SessionIdProvider_Provider.get()
            )
        }
        return instance
    }
}
