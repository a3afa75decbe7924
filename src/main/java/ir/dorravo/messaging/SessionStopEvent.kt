/*
 * Holds a session event with identifiers, a time, a send priority, an optional string list and a
 * duration. Moshi maps it to JSON through the name in each @Json.
 */
package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ir.dorravo.internal.utils.common.Time

@JsonClass(generateAdapter = true)
data class SessionStopEvent(
    override @Json(name = "type") val type: EventType = EventType.SESSION_STOP,
    override @Json(name = "id") val id: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "sessionNum") val sessionNum: Int,
    override @Json(name = "timestamp") val time: Time,
    override @Json(name = "sendPriority") val sendPriority: SendPriority,
    @Json(name = "flow") val screenFlow: List<String>? = null,
    @Json(name = "duration") val duration: Long,
    override @Json(name = "connectionType") val connectionType: String
) : Event()
