/*
 * The five kinds of event that the messaging code stores and sends.
 */
package ir.dorravo.messaging

/**
 * Each name is also the "type" label that picks the event's class in JSON.
 */
enum class EventType {
    SESSION_START, SESSION_STOP, CUSTOM, REVENUE, METRIX_MESSAGE
}
