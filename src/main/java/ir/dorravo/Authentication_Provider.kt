/*
 * Creates one Authentication on the first get and returns it on every later call.
 */
package ir.dorravo

import ir.dorravo.internal.utils.common.di.Provider

internal object Authentication_Provider : Provider<Authentication> {
    private var instance: Authentication? = null

    override fun get() = instance ?: Authentication().also { instance = it }
}
