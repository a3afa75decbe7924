/*
 * Describes the SDK configuration both as the server sends it in JSON and as it is persisted, with
 * Moshi generating the adapter. Each property defaults to a ServerConfig constant, so a default
 * instance or a JSON object missing a key falls back to those values.
 */
package ir.dorravo.internal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.ServerConfig.Companion.MAX_PENDING_EVENTS_PREFIX
import ir.dorravo.internal.utils.common.Time

/**
 * Pending-event limit keys are the shared prefix plus the event type, for example
 * maxPendingEventsForTypeSessionStart, and maxEventAttributesLength is read from and written to
 * the key maxEventAttributesKeyValueLength, so JSON keys change only through the Json annotations,
 * not by renaming properties.
 */
@JsonClass(generateAdapter = true)
data class ServerConfigModel(
    @Json(name = MAX_PENDING_EVENTS_PREFIX + "SessionStart")
    val maxPendingSessionStart: Int = ServerConfig.DEFAULT_MAX_PENDING_SESSION_START_EVENTS,
    @Json(name = MAX_PENDING_EVENTS_PREFIX + "SessionStop")
    val maxPendingSessionStop: Int = ServerConfig.DEFAULT_MAX_PENDING_SESSION_STOP_EVENTS,
    @Json(name = MAX_PENDING_EVENTS_PREFIX + "Custom")
    val maxPendingCustom: Int = ServerConfig.DEFAULT_MAX_PENDING_CUSTOM_EVENTS,
    @Json(name = MAX_PENDING_EVENTS_PREFIX + "Revenue")
    val maxPendingRevenue: Int = ServerConfig.DEFAULT_MAX_PENDING_REVENUES,
    @Json(name = MAX_PENDING_EVENTS_PREFIX + "MetrixMessage")
    val maxPendingMetrixMessage: Int = ServerConfig.DEFAULT_MAX_PENDING_METRIX_MESSAGE_EVENTS,
    @Json(name = "sdkEnabled")
    val sdkEnabled: Boolean = ServerConfig.DEFAULT_SDK_ENABLED,
    @Json(name = "configUpdateInterval")
    val configUpdateInterval: Time = ServerConfig.DEFAULT_CONFIG_UPDATE_INTERVAL,
    @Json(name = "maxEventAttributesCount")
    val maxEventAttributesCount: Int = ServerConfig.DEFAULT_MAX_EVENT_ATTRIBUTES_COUNT,
    @Json(name = "maxEventAttributesKeyValueLength")
    val maxEventAttributesLength: Int = ServerConfig.DEFAULT_MAX_EVENT_ATTRIBUTES_LENGTH,
    @Json(name = "sessionEndThreshold")
    val sessionEndThreshold: Time = ServerConfig.DEFAULT_SESSION_END_THRESHOLD,
    @Json(name = "sentryDSN")
    val sentryDSN: String = ServerConfig.DEFAULT_SENTRY_DSN,
    @Json(name = "eventsPostThrottleTime")
    val eventsPostThrottleTime: Time = ServerConfig.DEFAULT_EVENTS_POST_THROTTLE_TIME,
    @Json(name = "eventsPostTriggerCount")
    val eventsPostTriggerCount: Int = ServerConfig.DEFAULT_EVENTS_POST_TRIGGER_COUNT
)
