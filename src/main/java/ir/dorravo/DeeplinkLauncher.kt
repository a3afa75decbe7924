/*
 * Requests the deferred deeplink once the attribution gives a tracker token, and opens the
 * returned link on the main thread. The stored deeplinkRequested flag is set before the request
 * goes out, so the request is sent at most once across restarts, whatever its result. The app's
 * listener only decides whether a received link is opened.
 */
package ir.dorravo

import android.content.Context
import android.content.Intent
import android.net.Uri
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.uiExecutor
import ir.dorravo.network.NetworkCourier
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Asks the server, once per install, for the deferred deeplink of the tracker the user was
 * attributed to, and opens it unless the app's listener declines.
 */
internal class DeeplinkLauncher(
    private val context: Context,
    private val attributionManager: AttributionManager,
    private val networkCourier: NetworkCourier,
    metrixStorage: MetrixStorage,
) {
    private var deeplinkRequested: Boolean by metrixStorage.storedBoolean("deferred_deeplink_requested", false)
    private var deeplinkResponseListener: OnDeeplinkResponseListener? = null

    fun setDeepLinkResponseListener(listener: OnDeeplinkResponseListener?) {
        deeplinkResponseListener = listener
    }

    fun checkForDeferredDeeplink() {
        if (deeplinkRequested) return
        // The flag is checked again inside the wait. When two calls are made before attribution,
        // only the first queued run sends the request. An attribution without a tracker token
        // leaves the flag unset.
        attributionManager.waitForAttribution { attribution ->
            attribution.trackerToken?.takeIf { !deeplinkRequested }?.let { requestDeeplink(it) }
        }
    }

    private fun requestDeeplink(trackerToken: String) {
        deeplinkRequested = true
        networkCourier.getDeeplink(trackerToken).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                // Any response carrying the header is opened; without the header nothing happens.
                response.headers()[DEEPLINK_HEADER]?.let { launchDeeplink(Uri.parse(it)) }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                Mlog.warn("Deeplink", "Requesting deferred deeplink failed", t)
            }
        })
    }

    private fun launchDeeplink(deeplink: Uri) {
        uiExecutor {
            // A null listener, or one returning true, lets the link open; only false stops it.
            if (deeplinkResponseListener?.launchReceivedDeeplink(deeplink) == false) return@uiExecutor
            Mlog.info("Deeplink", "Launching deferred deeplink", "Deeplink" to deeplink)
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // activity.
            context.startActivity(Intent(Intent.ACTION_VIEW, deeplink).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    companion object {
        /**
         * The server answers the deeplink route with the tracker's deeplink in this header.
         */
        private const val DEEPLINK_HEADER = "deeplink"
    }
}
