/*
 * Describes the start of a session as an Event, with its session id and number, timestamp, send
 * priority and connection type, for Moshi to serialize.
 */
package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.utils.common.Time

/**
 * The time property is stored under the JSON key "timestamp".
 */
@JsonClass(generateAdapter = true)
data class SessionStartEvent(
    @Json(name = "type") override val type: EventType = EventType.SESSION_START,
    @Json(name = "id") override val id: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "sessionNum") val sessionNum: Int,
    @Json(name = "timestamp") override val time: Time,
    @Json(name = "sendPriority") override val sendPriority: SendPriority,
    @Json(name = "connectionType") override val connectionType: String
) : Event()
