/*
 * Builds a Moshi factory that picks the concrete ParcelEvent class from each event's "type" JSON
 * field, mapping five EventType names to their event classes.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter

import ir.dorravo.utils.moshi.RuntimeJsonAdapterFactory

internal object ParcelEventAdapterFactory {
    fun build(): JsonAdapter.Factory =
        RuntimeJsonAdapterFactory.of(ParcelEvent::class.java, "type").apply {
            registerSubtype(SessionStartParcelEvent::class.java, EventType.SESSION_START.toString())
            registerSubtype(SessionStopParcelEvent::class.java, EventType.SESSION_STOP.toString())
            registerSubtype(CustomParcelEvent::class.java, EventType.CUSTOM.toString())
            // METRIX_MESSAGE events are handled by SystemParcelEvent rather than by a class named
            // after the type.
            registerSubtype(SystemParcelEvent::class.java, EventType.METRIX_MESSAGE.toString())
            registerSubtype(ParcelRevenue::class.java, EventType.REVENUE.toString())
        }
}
