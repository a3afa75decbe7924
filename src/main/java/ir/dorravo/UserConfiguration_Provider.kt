/*
 * Creates one UserConfiguration on the first get and returns that same instance afterwards.
 */
package ir.dorravo

import ir.dorravo.internal.utils.common.di.Provider

internal object UserConfiguration_Provider : Provider<UserConfiguration> {
    private var instance: UserConfiguration? = null

    override fun get() = instance ?: UserConfiguration().also { instance = it }
}
