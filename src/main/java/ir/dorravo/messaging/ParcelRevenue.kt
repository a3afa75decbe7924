package ir.dorravo.messaging

import com.squareup.moshi.d_2
import com.squareup.moshi.e_2

import ir.dorravo.internal.utils.common.Time

/**
 * type defaults to REVENUE, so input without a type still builds a revenue event. orderId is the
 * only nullable field.
 */
@e_2(generateAdapter = true)
data class ParcelRevenue(
    @d_2(name = "type") override val type: EventType = EventType.REVENUE,
    @d_2(name = "id") override val id: String,
    @d_2(name = "sessionId") val sessionId: String,
    @d_2(name = "sessionNum") val sessionNum: Int,
    @d_2(name = "timestamp") override val time: Time,
    @d_2(name = "name") val name: String,
    @d_2(name = "revenue") val revenue: Double,
    @d_2(name = "orderId") val orderId: String?,
    @d_2(name = "currency") val currency: RevenueCurrency,
    @d_2(name = "connectionType") override val connectionType: String
) : ParcelEvent()
