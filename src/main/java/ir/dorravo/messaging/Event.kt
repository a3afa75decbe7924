/*
 * Base type for queued messages whose equality and hash depend on id alone, so two events with the
 * same id count as equal whatever their other fields.
 */
package ir.dorravo.messaging

import ir.dorravo.internal.utils.common.Time

abstract class Event {
    abstract val id: String
    abstract val type: EventType
    abstract val time: Time
    abstract val sendPriority: SendPriority
    abstract val connectionType: String
    override fun equals(other: Any?): Boolean {
        return other is Event && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
