/*
 * Carries the same session-start data as SessionStartEvent but without a send priority, as a
 * ParcelEvent for Moshi to serialize through a generated adapter.
 */
package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.utils.common.Time

/**
 * The type property defaults to SESSION_START when it is not supplied.
 */
@JsonClass(generateAdapter = true)
data class SessionStartParcelEvent(
    @Json(name = "type") override val type: EventType = EventType.SESSION_START,
    @Json(name = "id") override val id: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "sessionNum") val sessionNum: Int,
    @Json(name = "timestamp") override val time: Time,
    @Json(name = "connectionType") override val connectionType: String
) : ParcelEvent()
