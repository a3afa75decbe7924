/*
 * Supplies one lazily built LastSessionHolder over the storage from MetrixStorage_Provider, so all
 * callers see one stored end time.
 */
package ir.dorravo.session

import ir.dorravo.di.MetrixStorage_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object LastSessionHolder_Provider : Provider<LastSessionHolder> {
    private var instance: LastSessionHolder? = null

    override fun get() = instance ?: LastSessionHolder(MetrixStorage_Provider.get()).also { instance = it }
}
