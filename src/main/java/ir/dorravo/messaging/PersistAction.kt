/*
 * Describes a storage action: saving an event, or removing one by its id.
 */
package ir.dorravo.messaging

sealed class PersistAction {
    class Save(val storedEvent: Event) : PersistAction()
    class Remove(val eventId: String) : PersistAction() {
        constructor(storedEvent: Event) : this(storedEvent.id)
    }
}
