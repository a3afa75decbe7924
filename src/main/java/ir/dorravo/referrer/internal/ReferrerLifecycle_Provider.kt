/*
 * Hands out one lazily created ReferrerLifecycle, so every caller waits on and completes the same
 * state.
 */
package ir.dorravo.referrer.internal

import ir.dorravo.internal.utils.common.di.Provider

internal object ReferrerLifecycle_Provider : Provider<ReferrerLifecycle> {
    private var instance: ReferrerLifecycle? = null

    override fun get() = instance ?: ReferrerLifecycle().also { instance = it }
}
