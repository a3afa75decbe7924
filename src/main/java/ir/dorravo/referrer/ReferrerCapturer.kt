/*
 * Base for the per-store capturers. A subclass sets deviceStoreSource and implements
 * captureReferrerData, which reports back through onReferrerFetchSuccess or onReferrerFetchFail.
 * Both callbacks first write to ReferrerStore and then notify ReferrerLifecycle.
 */
package ir.dorravo.referrer

import ir.dorravo.internal.log.Mlog
import ir.dorravo.referrer.internal.ReferrerLifecycle

internal abstract class ReferrerCapturer(
    private val referrerStore: ReferrerStore,
    private val referrerLifecycle: ReferrerLifecycle,
) {

    abstract fun captureReferrerData()

    abstract val deviceStoreSource: DeviceStoreSourceType

    fun checkReferrerState() {
        // When the store already holds data for this source, capture is skipped and the lifecycle
        // is notified straight away, so it hears about the source on both paths.
        if (referrerStore.referrerRetrieved(deviceStoreSource)) {
            referrerLifecycle.referrerDataRetrieved(deviceStoreSource)
        } else {
            captureReferrerData()
        }
    }

    fun onReferrerFetchSuccess(referrerData: ReferrerData) {
        Mlog.info(
            tag = "Referrer",
            message = "Referrer data of ${deviceStoreSource.name} captured successfully",
            "referrer" to referrerData.referrer,
            "ibt" to referrerData.installBeginTime
        )
        // The store is written before the lifecycle is told, so the new data is in place when the
        // notification goes out.
        referrerStore.updateReferrerData(deviceStoreSource, referrerData)
        // referrerData has been successfully retrieved
        // and now new data must be set to the Referrer SDK module.
        referrerLifecycle.referrerDataRetrieved(deviceStoreSource)
    }

    fun onReferrerFetchFail() {
        Mlog.debug(
            tag = "Referrer",
            message = "Referrer API not available on the ${deviceStoreSource.name} device Store app."
        )
        // set minimum referrerData
        // inform SDK referrer data has been retrieved but failed
        referrerStore.updateReferrerData(deviceStoreSource, ReferrerData(false, deviceStoreSource.name))
        referrerLifecycle.referrerDataRetrieved(deviceStoreSource)
    }
}
