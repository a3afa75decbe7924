package ir.dorravo.messaging

import ir.dorravo.internal.utils.common.Time

/**
 * An event used in a [Parcel], which will be sent to Metrix
 */
abstract class ParcelEvent {
    abstract val type: EventType
    abstract val id: String
    abstract val time: Time
    abstract val connectionType: String

    /**
     * Equal when the other value is a ParcelEvent with the same id. hashCode hashes only the id to
     * match.
     */
    override fun equals(other: Any?): Boolean {
        return other is ParcelEvent && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
