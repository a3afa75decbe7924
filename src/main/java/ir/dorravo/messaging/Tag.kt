/*
 * Constant strings, so they are inlined and usable in annotations.
 */
package ir.dorravo.messaging

/**
 * Log tags of the messaging code.
 */
internal object Tag {
    const val EventStore = "EventStore"
    const val Event = "Event"
}
