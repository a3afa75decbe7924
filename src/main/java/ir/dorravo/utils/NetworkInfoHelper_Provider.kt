/*
 * Keeps one lazily created NetworkInfoHelper bound to the context from Context_Provider.
 */
package ir.dorravo.utils

import ir.dorravo.di.Context_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object NetworkInfoHelper_Provider : Provider<NetworkInfoHelper> {
    private var instance: NetworkInfoHelper? = null

    override fun get() = instance ?: NetworkInfoHelper(Context_Provider.get()).also { instance = it }
}
