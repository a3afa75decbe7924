/*
 * Creates one shared MetrixMoshi with the default adapters, so an enhance call affects every later
 * caller of get.
 */
package ir.dorravo.internal

import ir.dorravo.internal.utils.common.di.Provider

internal object MetrixMoshi_Provider : Provider<MetrixMoshi> {
    private var instance: MetrixMoshi? = null
    override fun get(): MetrixMoshi {
        if (instance == null) {
            instance = MetrixMoshi()
        }
        return instance!!
    }
}
