/*
 * Describes a system message event that Moshi serializes through a generated adapter, mapping each
 * property to the JSON key given in its annotation.
 */
package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ir.dorravo.internal.utils.common.Time

/**
 * When "type" is absent from the JSON, decoding uses METRIX_MESSAGE; all other properties are
 * required.
 */
@JsonClass(generateAdapter = true)
data class SystemEvent(
    @Json(name = "type") override val type: EventType = EventType.METRIX_MESSAGE,
    @Json(name = "id") override val id: String,
    @Json(name = "timestamp") override val time: Time,
    @Json(name = "sendPriority") override val sendPriority: SendPriority,
    @Json(name = "name") val messageName: MetrixMessage,
    @Json(name = "data") val data: Map<String, String>,
    @Json(name = "connectionType") override val connectionType: String
) : Event()
