/*
 * Builds one MetrixStorage from the shared MetrixMoshi and a Context on first get, then returns
 * that instance on each call.
 */
package ir.dorravo.internal

import ir.dorravo.internal.di.Context_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object MetrixStorage_Provider : Provider<MetrixStorage> {
    private var instance: MetrixStorage? = null
    override fun get(): MetrixStorage {
        if (instance == null) {
            // Storage gets the same MetrixMoshi object that enhance may later change.
            instance = MetrixStorage(
                MetrixMoshi_Provider.get(),
                Context_Provider.get())
        }
        return instance!!
    }
}
