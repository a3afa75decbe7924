/*
 * Keeps one lazily created DBUtils bound to the context from Context_Provider.
 */
package ir.dorravo.utils

import ir.dorravo.di.Context_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object DBUtils_Provider : Provider<DBUtils> {
    private var instance: DBUtils? = null

    override fun get() = instance ?: DBUtils(Context_Provider.get()).also { instance = it }
}
