/*
 * Builds the one AttributionManager from the other providers' objects on the first get, and
 * returns that same instance afterwards.
 */
package ir.dorravo

import ir.dorravo.di.MetrixStorage_Provider
import ir.dorravo.internal.MetrixLifecycle_Provider
import ir.dorravo.internal.utils.common.di.Provider
import ir.dorravo.messaging.EventCourier_Provider
import ir.dorravo.network.NetworkCourier_Provider

internal object AttributionManager_Provider : Provider<AttributionManager> {
    /**
     * Null until the first get, which stores the new instance here.
     */
    private var instance: AttributionManager? = null

    override fun get() = instance ?: AttributionManager(
        MetrixLifecycle_Provider.get(),
        NetworkCourier_Provider.get(),
        EventCourier_Provider.get(),
        MetrixStorage_Provider.get()
    ).also { instance = it }
}
