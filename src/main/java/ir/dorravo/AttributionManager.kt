/*
 * Fetches the user's attribution from the server, keeps it in storage and, once it is known,
 * releases queued work and calls the app's listener. checkAttributionState either completes
 * attributionState from the stored answer or waits for the user id and then sends a request. The
 * listener runs on the main thread whenever a new answer arrives. It also runs when it is set
 * after the answer is already known.
 */
package ir.dorravo

import android.app.Activity
import ir.dorravo.internal.MetrixLifecycle
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.uiExecutor
import ir.dorravo.internal.utils.common.LifecycleState
import ir.dorravo.internal.utils.common.callBy
import ir.dorravo.internal.utils.common.getQueryParameter
import ir.dorravo.messaging.EventCourier
import ir.dorravo.network.NetworkCourier

/**
 * Asks the server for the user's attribution once the user id is known, keeps the answer, and
 * hands it to the app's listener on the main thread.
 */
internal class AttributionManager(
    private val metrixLifecycle: MetrixLifecycle,
    private val networkCourier: NetworkCourier,
    private val eventCourier: EventCourier,
    metrixStorage: MetrixStorage,
) {
    /**
     * Read once from storage and kept in memory; assigning writes it back, and unparsable stored
     * JSON gives a fresh AttributionData().
     */
    private var attributionData: AttributionData by
        metrixStorage.storedObject("attribution_data", AttributionData(), AttributionData::class.java)
    private val attributionState = LifecycleState()
    private var attributionListener: OnAttributionChangeListener? = null

    /**
     * A user the server has attributed is not asked for again; any other is asked at each start.
     */
    fun checkAttributionState() {
        if (attributionData.attributionStatus == AttributionStatus.ATTRIBUTED) {
            attributionState.complete()
            return
        }
        metrixLifecycle.waitForUserId { requestAttribution() }
    }

    /**
     * A failure is only logged and attributionState is not completed. Queued waiters, such as the
     * deeplink check, do not run on that path.
     */
    private fun requestAttribution() {
        networkCourier.getAttributionInfo().callBy(
            onResponse = { data ->
                Mlog.info("Attribution", "Attribution data received", "Data" to data)
                attributionData = data
                attributionState.complete()
                callAttributionListener()
            },
            onFailure = { Mlog.warn("Attribution", "Requesting attribution failed", it) }
        )
    }

    /**
     * Runs [todo] with the attribution once it is known.
     */
    fun waitForAttribution(todo: (AttributionData) -> Unit) {
        attributionState.wait { todo(attributionData) }
    }

    fun setAttributionListenerCallback(listener: OnAttributionChangeListener?) {
        attributionListener = listener
        // A listener set after the answer arrived is called at once with it; passing null just
        // removes the old listener.
        if (attributionState.isCompleted()) callAttributionListener()
    }

    private fun callAttributionListener() {
        // Copied before posting, so the listener gets the answer current at this call even if
        // attributionData changes before the main thread runs it.
        val data = attributionData
        attributionListener?.let { uiExecutor { it.onAttributionChanged(data) } }
    }

    /**
     * An activity opened from a tracker link carries the tracker's token in its data; the user is
     * then attributed again.
     */
    fun doOnActivityCreated(activity: Activity) {
        // Returns without work when the activity has no intent, no data or no query.
        val query = activity.intent?.data?.query ?: return
        cpuExecutor { eventCourier.callForReAttribution(getQueryParameter(query, METRIX_TOKEN_PARAM)) }
    }

    companion object {
        private const val METRIX_TOKEN_PARAM = "metrix_token"
    }
}
