/*
 * Turns SDK calls into Event objects and hands each one to PostOffice.sendEvent. Every event gets
 * a fresh id from IdGenerator, the current network type name and, unless a stop time is given, the
 * current time. Revenue, custom and session events also carry the current session id and number
 * from SessionIdProvider. Attribute maps are checked against limits from ServerConfig before use,
 * and rejected input is logged rather than sent.
 */
package ir.dorravo.messaging

import android.util.Log
import ir.dorravo.UserConfiguration
import ir.dorravo.internal.ServerConfig
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.utils.common.IdGenerator
import ir.dorravo.internal.utils.common.Time
import ir.dorravo.internal.utils.common.now
import ir.dorravo.session.LastSessionHolder
import ir.dorravo.session.SessionActivity
import ir.dorravo.session.SessionIdProvider
import ir.dorravo.utils.NetworkInfoHelper

internal class EventCourier(
    private val postOffice: PostOffice,
    private val sessionIdProvider: SessionIdProvider,
    private val serverConfig: ServerConfig,
    private val userConfiguration: UserConfiguration,
    private val lastSessionHolder: LastSessionHolder,
    private val networkInfoHelper: NetworkInfoHelper
) {

    /**
     * True when the map has at most maxEventAttributesCount entries and every key and value
     * encodes to at most maxEventAttributesLength bytes in UTF-8, Kotlin's default. Example: with
     * a length limit of 4, the value "ab" passes at 2 bytes but "ééé" fails at 6. An empty map
     * passes whenever the count limit is zero or more.
     */
    private fun checkAttributesLimits(attributes: Map<String, String>): Boolean {
        return attributes.size <= serverConfig.config.maxEventAttributesCount && attributes.map { (key, value) ->
            val isNameValid = key.toByteArray().size <= serverConfig.config.maxEventAttributesLength
            val isValueValid = value.toByteArray().size <= serverConfig.config.maxEventAttributesLength
            isNameValid && isValueValid
        }.all { it }
    }

    /**
     * Revenue events are sent with WHENEVER priority; currency defaults to IRR and orderId may be
     * null.
     */
    fun newRevenue(slug: String, revenue: Double, currency: RevenueCurrency = RevenueCurrency.IRR, orderId: String?) {
        Mlog.info("Event", "New revenue received", "Slug" to slug, "Revenue" to revenue, "Currency" to currency, "OrderId" to orderId)
        postOffice.sendEvent(
            Revenue(
                id = IdGenerator.generateId(),
                sessionId = sessionIdProvider.sessionId,
                sessionNum = sessionIdProvider.sessionNumber,
                time = now(),
                sendPriority = SendPriority.WHENEVER,
                name = slug,
                revenue = revenue,
                orderId = orderId,
                currency = currency,
                connectionType = networkInfoHelper.getNetworkType().name
            )
        )
    }

    fun callForReAttribution(deeplink: String?) {
        (deeplink ?: "").takeIf { it.isNotEmpty() }?.let {
            Mlog.info("Attribution", "Deeplink received. Calling for reAttribution")
            postOffice.sendEvent(
                SystemEvent(
                    id = IdGenerator.generateId(),
                    time = now(),
                    sendPriority = SendPriority.WHENEVER,
                    messageName = MetrixMessage.DEEPLINK_RE_ATTRIBUTION,
                    data = mapOf(
                        "metrix_token" to it,
                        LAST_SESSION_KEY to lastSessionHolder.lastSessionEndTime.toMillis().toString()
                    ),
                    connectionType = networkInfoHelper.getNetworkType().name
                )
            )
        }
    }

    fun newCustomEvent(name: String, attributes: Map<String, String>?) {
        // A null map is treated as empty, both for the check and for the event.
        if (checkAttributesLimits(attributes ?: mapOf())) {
            Mlog.info("Event", "New custom event received", "Slug" to name, "Attributes" to attributes)
            postOffice.sendEvent(
                CustomEvent(
                    id = IdGenerator.generateId(),
                    sessionId = sessionIdProvider.sessionId,
                    sessionNum = sessionIdProvider.sessionNumber,
                    time = now(),
                    sendPriority = SendPriority.WHENEVER,
                    name = name,
                    attributes = attributes ?: mapOf(),
                    metrics = mapOf(),
                    connectionType = networkInfoHelper.getNetworkType().name
                )
            )
        } else {
            // Rejected events are only logged, to both the SDK log and Logcat, and never reach the
            // post office.
            Mlog.warn("Event", "Event attributes exceed the limits. The event will be ignored", "EventName" to name)
            Log.w("Metrix", "Event attributes exceed the Metrix limits. The event will be ignored. Event slug: $name")
        }
    }

    /**
     * Nothing is sent when isNewSession is false; start events use IMMEDIATE priority.
     */
    fun newSession(isNewSession: Boolean) {
        if (isNewSession) {
            postOffice.sendEvent(
                SessionStartEvent(
                    id = IdGenerator.generateId(),
                    sessionId = sessionIdProvider.sessionId,
                    sessionNum = sessionIdProvider.sessionNumber,
                    time = now(),
                    sendPriority = SendPriority.IMMEDIATE,
                    connectionType = networkInfoHelper.getNetworkType().name
                )
            )
        }
    }

    fun pushTokenReceived(token: String?) {
        (token ?: "").takeIf { it.isNotEmpty() }?.let {
            postOffice.sendEvent(
                SystemEvent(
                    id = IdGenerator.generateId(),
                    time = now(),
                    sendPriority = SendPriority.WHENEVER,
                    messageName = MetrixMessage.FCM_TOKEN,
                    data = mapOf(FCM_TOKEN_KEY to it),
                    connectionType = networkInfoHelper.getNetworkType().name
                )
            )
        }
    }

    /**
     * screenFlow keeps the visit order of sessionFlow, and duration is the sum of every activity's
     * duration, so an empty flow gives an empty list and a sum of zero. The event time is the
     * given stopTime, not now().
     */
    fun sessionStopped(sessionFlow: List<SessionActivity>, stopTime: Time) {
        val activities = sessionFlow.map { it.name }
        val durations = sessionFlow.map { it.duration }
        postOffice.sendEvent(
            SessionStopEvent(
                id = IdGenerator.generateId(),
                sessionId = sessionIdProvider.sessionId,
                sessionNum = sessionIdProvider.sessionNumber,
                time = stopTime,
                sendPriority = SendPriority.IMMEDIATE,
                screenFlow = activities,
                duration = durations.sum(),
                connectionType = networkInfoHelper.getNetworkType().name
            )
        )
    }

    fun setGlobalUserAttributes(attributes: Map<String, String>?) {
        // The whole map is rejected if any entry breaks a limit, so no entries are kept in that
        // case.
        if (checkAttributesLimits(attributes ?: mapOf())) {
            userConfiguration.addUserGlobalAttributes(attributes ?: mapOf())
        } else {
            Mlog.warn("Event", "User attributes exceed the limits. They will be ignored.")
            Log.w("Metrix", "User attributes exceed the Metrix limits. They will be ignored.")
        }
    }

    companion object {
        private const val FCM_TOKEN_KEY = "token"
        private const val LAST_SESSION_KEY = "last_session"
    }
}
