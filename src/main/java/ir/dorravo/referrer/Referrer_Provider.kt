/*
 * Builds the one Referrer on first get(), backed by the shared ReferrerStore.
 */
package ir.dorravo.referrer

import ir.dorravo.internal.utils.common.di.Provider

internal object Referrer_Provider : Provider<Referrer> {
    private var instance: Referrer? = null

    override fun get() = instance ?: Referrer(ReferrerStore_Provider.get()).also { instance = it }
}
