/*
 * Maps each event type to the most pending events allowed for it, reading each limit from the
 * server-supplied configuration.
 */
package ir.dorravo.internal

import ir.dorravo.messaging.EventType

@MetrixSdkScope
@InternalMetrixApi
internal class MetrixConfig(private val serverConfig: ServerConfig) {

    /**
     * Reads serverConfig.config on every call instead of caching the limits, so each lookup uses
     * whatever the config holds at that moment.
     */
    fun maxPendingEventsForType(type: EventType): Int {
        return when (type) {
            EventType.SESSION_START -> serverConfig.config.maxPendingSessionStart
            EventType.SESSION_STOP -> serverConfig.config.maxPendingSessionStop
            EventType.CUSTOM -> serverConfig.config.maxPendingCustom
            EventType.METRIX_MESSAGE -> serverConfig.config.maxPendingMetrixMessage
            // Adding an EventType will not compile until it gets a branch here.
            EventType.REVENUE -> serverConfig.config.maxPendingRevenue
        }
    }
}
