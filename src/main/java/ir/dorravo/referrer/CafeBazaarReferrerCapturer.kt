/*
 * Asks a CafeBazaar ReferrerClient for install referrer data and reports the result to the base
 * ReferrerCapturer. Available data goes to onReferrerFetchSuccess, and unavailability goes to
 * onReferrerFetchFail. It makes a single request and never retries.
 */
package ir.dorravo.referrer

import android.content.Context
import ir.dorravo.internal.log.Mlog
import ir.dorravo.referrer.cafebazaar.ReferrerClient
import ir.dorravo.referrer.cafebazaar.ReferrerListener
import ir.dorravo.referrer.internal.ReferrerLifecycle

internal class CafeBazaarReferrerCapturer(referrerStore: ReferrerStore, referrerLifecycle: ReferrerLifecycle, context: Context) :
    ReferrerCapturer(referrerStore, referrerLifecycle) {

    override val deviceStoreSource = DeviceStoreSourceType.CAFEBAZAAR
    /**
     * Built on the first capture and reused for every later one.
     */
    private val referrerClient by lazy { ReferrerClient(context) }

    override fun captureReferrerData() {
        Mlog.debug("Referrer", "Performing $deviceStoreSource referrer data request")
        referrerClient.fetchReferrerData(object : ReferrerListener {
            override fun onAvailable(referrerData: ReferrerData) {
                onReferrerFetchSuccess(referrerData)
            }

            override fun onNotAvailable() {
                onReferrerFetchFail()
            }
        })
    }
}
