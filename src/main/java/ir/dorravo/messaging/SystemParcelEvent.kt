package ir.dorravo.messaging

import com.squareup.moshi.d_2
import com.squareup.moshi.e_2

import ir.dorravo.internal.utils.common.Time

/**
 * When type is left out it becomes EventType.METRIX_MESSAGE. Every other property must be
 * supplied.
 */
@e_2(generateAdapter = true)
internal data class SystemParcelEvent(
    @d_2(name = "type") override val type: EventType = EventType.METRIX_MESSAGE,
    @d_2(name = "id") override val id: String,
    @d_2(name = "timestamp") override val time: Time,
    @d_2(name = "name") val messageName: MetrixMessage,
    @d_2(name = "data") val data: Map<String, String>,
    @d_2(name = "connectionType") override val connectionType: String
) : ParcelEvent()
