/*
 * Builds a Moshi factory that reads and writes Event subclasses through a "type" label, mapping
 * five EventType values, as strings, to their concrete classes; SystemEvent is registered under
 * METRIX_MESSAGE.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import ir.dorravo.utils.moshi.RuntimeJsonAdapterFactory

internal object EventAdapterFactory {
    fun build(): JsonAdapter.Factory {
        return RuntimeJsonAdapterFactory.of(Event::class.java, "type").apply {
            registerSubtype(SessionStartEvent::class.java, EventType.SESSION_START.toString())
            registerSubtype(SessionStopEvent::class.java, EventType.SESSION_STOP.toString())
            registerSubtype(CustomEvent::class.java, EventType.CUSTOM.toString())
            registerSubtype(SystemEvent::class.java, EventType.METRIX_MESSAGE.toString())
            registerSubtype(Revenue::class.java, EventType.REVENUE.toString())
        }
    }
}
