/*
 * Sits between event producers and the server: sendEvent stores an event and enqueues the unique
 * EventsPosterTask work, now or after the throttle delay, and collectAndSendParcel, once past the
 * config and referrer gates, puts every stored event into one stamped parcel and posts it through
 * NetworkCourier. The sending and sendAgain flags keep posts one at a time.
 */
package ir.dorravo.messaging

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import ir.dorravo.UserInfoHolder
import ir.dorravo.internal.MetrixGlobalLifecycle
import ir.dorravo.internal.ServerConfig
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.utils.common.callBy
import ir.dorravo.network.NetworkCourier
import ir.dorravo.referrer.internal.ReferrerLifecycle
import java.util.concurrent.TimeUnit

/**
 * Stores each event and has EventsPosterTask send the pending ones in a stamped parcel:
 * IMMEDIATE events at once, WHENEVER events once eventsPostTriggerCount of them are pending or
 * eventsPostThrottleTime has passed. Events stay stored until the server has taken them.
 */
internal class PostOffice(
    private val eventStore: EventStore,
    private val parcelStamper: ParcelStamper,
    private val networkCourier: NetworkCourier,
    private val userInfoHolder: UserInfoHolder,
    private val serverConfig: ServerConfig,
    private val globalLifecycle: MetrixGlobalLifecycle,
    private val referrerLifecycle: ReferrerLifecycle,
    private val context: Context,
) {
    /**
     * True from the moment a parcel is posted until its response or failure comes back.
     */
    private var sending = false
    /**
     * Set when a post is asked for while one is in flight; acted on only after a success and
     * cleared on failure.
     */
    private var sendAgain = false

    init {
        // Events left unsent by an earlier run are sent as though they were just stored.
        eventStore.restoreEvents()?.let { schedulePosting(it) }
    }

    fun sendEvent(event: Event) {
        if (eventStore.storeEvent(event, true)) {
            schedulePosting(event.sendPriority)
        }
    }

    private fun schedulePosting(priority: SendPriority) {
        // Example: with eventsPostTriggerCount 10, the tenth stored WHENEVER event makes the post
        // immediate, while the ninth only starts or keeps the delayed one.
        val immediate = priority == SendPriority.IMMEDIATE ||
            eventStore.getSize() >= serverConfig.config.eventsPostTriggerCount
        val request = OneTimeWorkRequestBuilder<EventsPosterTask>().apply {
            addTag(EventsPosterTask.TASK_ID)
            // Immediate work gets no delay and, under REPLACE, takes the place of any unfinished
            // work of the same name.
            if (!immediate) {
                setInitialDelay(serverConfig.config.eventsPostThrottleTime.toMillis(), TimeUnit.MILLISECONDS)
            }
        }.build()
        // A pending throttled post is kept, so later events do not push it back.
        WorkManager.getInstance(context).enqueueUniqueWork(
            EventsPosterTask.TASK_ID,
            if (immediate) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP,
            request
        )
    }

    /**
     * Waits for the server config and for every store's referrer, then posts all pending events;
     * nothing is sent while the config disables the SDK.
     */
    fun collectAndSendParcel() {
        // The nesting fixes the order: the referrer wait starts only after the config update, and
        // posting only after both.
        globalLifecycle.waitForConfigUpdate {
            referrerLifecycle.waitForReferrerData { postPendingEvents() }
        }
    }

    private fun postPendingEvents() {
        // A post asked for while one is under way follows once that one has succeeded.
        if (sending) {
            sendAgain = true
            return
        }
        if (!serverConfig.config.sdkEnabled) return
        val events = eventStore.readEvents()
        if (events.isEmpty()) return
        val parcel = parcelStamper.stampParcel(Parcel(Parcel.generateParcelId(), events.map { it.toParcelEvent() }))
        // Set before the call, so a post asked for while waiting for the response only marks
        // sendAgain.
        sending = true
        Mlog.debug(Tag.EventStore, "Sending ${events.size} events")
        // On success only the ids and types of this parcel's events are removed, so events stored
        // meanwhile stay for the next post, and the response's user id is saved; on failure
        // nothing is removed.
        networkCourier.postParcel(parcel).callBy(
            onResponse = { response ->
                sending = false
                eventStore.removeEvents(events.map { it.id to it.type })
                userInfoHolder.updateUserId(response.userId)
                if (sendAgain) {
                    // Cleared before the repeat so that run can set it anew.
                    sendAgain = false
                    postPendingEvents()
                }
            },
            onFailure = {
                sending = false
                sendAgain = false
                Mlog.warn(Tag.EventStore, "Sending parcel failed, its events stay for the next try", it)
            }
        )
    }

    /**
     * An event class with no branch throws IllegalArgumentException, which leaves
     * postPendingEvents before sending is set, so no parcel goes out.
     */
    private fun Event.toParcelEvent(): ParcelEvent = when (this) {
        is SessionStartEvent -> SessionStartParcelEvent(type, id, sessionId, sessionNum, time, connectionType)
        is SessionStopEvent ->
            SessionStopParcelEvent(type, id, sessionId, sessionNum, time, screenFlow, duration, connectionType)
        is CustomEvent ->
            CustomParcelEvent(type, id, sessionId, sessionNum, time, name, attributes, metrics, connectionType)
        is SystemEvent -> SystemParcelEvent(type, id, time, messageName, data, connectionType)
        is Revenue -> ParcelRevenue(type, id, sessionId, sessionNum, time, name, revenue, orderId, currency, connectionType)
        else -> throw IllegalArgumentException("Unknown event type ${javaClass.name}")
    }
}
