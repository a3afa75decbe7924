/*
 * A revenue event stored as JSON with Moshi. The JSON key "timestamp" carries the time property,
 * type defaults to REVENUE, and orderId is the only field that may be null.
 */
package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ir.dorravo.internal.utils.common.Time

/**
 * Moshi generates an adapter for this class, so the key names below must match the adapter's
 * options table.
 */
@JsonClass(generateAdapter = true)
data class ParcelRevenue(
    @Json(name = "type") override val type: EventType = EventType.REVENUE,
    @Json(name = "id") override val id: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "sessionNum") val sessionNum: Int,
    @Json(name = "timestamp") override val time: Time,
    @Json(name = "name") val name: String,
    @Json(name = "revenue") val revenue: Double,
    @Json(name = "orderId") val orderId: String?,
    @Json(name = "currency") val currency: RevenueCurrency,
    @Json(name = "connectionType") override val connectionType: String
) : ParcelEvent()
