package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ir.dorravo.internal.utils.common.Time

/**
 * Event data class for custom events.
 */
@JsonClass(generateAdapter = true)
internal data class CustomParcelEvent(
    @Json(name = "type")
    override val type: EventType = EventType.CUSTOM,
    @Json(name = "id")
    override val id: String,
    @Json(name = "sessionId")
    val sessionId: String,
    @Json(name = "sessionNum")
    val sessionNum: Int,
    @Json(name = "timestamp")
    override val time: Time,
    @Json(name = "name")
    val name: String,
    @Json(name = "attributes")
    val attributes: Map<String, String?>,
    @Json(name = "metrics")
    val metrics: Map<String, Double>,
    @Json(name = "connectionType")
    override val connectionType: String
) : ParcelEvent()
