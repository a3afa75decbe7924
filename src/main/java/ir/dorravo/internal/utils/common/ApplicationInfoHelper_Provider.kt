/*
 * Builds one ApplicationInfoHelper from Context_Provider on the first get() and returns it on
 * every later call.
 */
package ir.dorravo.internal.utils.common

import ir.dorravo.internal.di.Context_Provider
import ir.dorravo.internal.utils.common.di.Provider

object ApplicationInfoHelper_Provider : Provider<ApplicationInfoHelper> {
    private var instance: ApplicationInfoHelper? = null

    override fun get() = instance ?: ApplicationInfoHelper(Context_Provider.get()).also { instance = it }
}
