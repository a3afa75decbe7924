/*
 * Lazily builds one UserInfoHolder on the first get call, using the lifecycle, legacy-support and
 * storage providers, then returns that same instance on every later call.
 */
package ir.dorravo

import ir.dorravo.di.MetrixStorage_Provider
import ir.dorravo.internal.LegacySupportPatch_Provider
import ir.dorravo.internal.MetrixLifecycle_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object UserInfoHolder_Provider : Provider<UserInfoHolder> {
    private lateinit var instance: UserInfoHolder

    override fun get(): UserInfoHolder {
        // isInitialized checks the lateinit field without throwing.
        if (!::instance.isInitialized) {
            instance = UserInfoHolder(
                    metrixLifecycle = MetrixLifecycle_Provider.get(),
                    legacySupport = LegacySupportPatch_Provider.get(),
                    metrixStorage = MetrixStorage_Provider.get()
            )
        }
        return instance
    }
}
