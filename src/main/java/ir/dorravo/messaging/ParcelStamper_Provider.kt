/*
 * Lazily creates one shared ParcelStamper and returns it on each later get call.
 */
package ir.dorravo.messaging

import ir.dorravo.internal.utils.common.di.Provider

object ParcelStamper_Provider : Provider<ParcelStamper> {
    private var instance: ParcelStamper? = null
    override fun get() = instance ?: ParcelStamper().also { instance = it }
}
