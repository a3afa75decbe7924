/*
 * Keeps one lazily created SimInfoHelper bound to the context from Context_Provider.
 */
package ir.dorravo.utils

import ir.dorravo.di.Context_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object SimInfoHelper_Provider : Provider<SimInfoHelper> {
    private var instance: SimInfoHelper? = null

    override fun get() = instance ?: SimInfoHelper(Context_Provider.get()).also { instance = it }
}
