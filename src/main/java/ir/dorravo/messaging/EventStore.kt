package ir.dorravo.messaging

import android.content.Context
import android.content.SharedPreferences

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException

import ir.dorravo.internal.MetrixConfig
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.utils.common.millis
import ir.dorravo.internal.utils.common.rx.PublishRelay
import ir.dorravo.internal.utils.common.rx.justDo

import java.io.IOException

/**
 * @param context To let us use SharedPreferences
 * @param moshi A Moshi instance preconfigured with data structure adapters
 *
 * As the name suggests, it simply saves events to shared preferences, so they
 * won't be lost if the app exits, or if the device goes offline, or any other failures like that.
 *
 * It will always hold a local copy of things stored in shared preferences, so you won't need to
 * worry much about performance while using these methods, and even if you read from the store
 * multiple times you won't get the hit of hitting file system each time.
 *
 * Events are stored in shared preferences file called "metrix_event_store".
 */
internal class EventStore(
    private val metrixConfig: MetrixConfig,
    moshi: MetrixMoshi,
    context: Context
) {
    companion object {
        const val EVENT_STORE_NAME = "metrix_event_store"
        /**
         * Saves and removals are written in batches. A write happens only after a full second
         * passes with no new persist action.
         */
        private val STORE_WRITE_RATE_LIMIT = millis(1000L)
    }

    private val sharedPrefs = context.getSharedPreferences(EVENT_STORE_NAME, Context.MODE_PRIVATE)
    private val eventAdapter: JsonAdapter<Event> = moshi.adapter(Event::class.java)
    private val persister = PublishRelay<PersistAction>()

    // The store keep tracks of all stored event count
    internal val eventCountPerType = mutableMapOf<EventType, Int>()

    /**
     * A type with no recorded count is set to zero rather than minus one.
     */
    private fun decreaseEventCount(type: EventType) {
        eventCountPerType[type] = (eventCountPerType[type] ?: 1) - 1
    }

    private fun increaseEventCount(type: EventType) {
        eventCountPerType[type] = (eventCountPerType[type] ?: 0) + 1
    }

    /**
     * Restored and stored events wait in newEvents until getAllEvents merges them in here, so
     * repeated reads reuse one list.
     */
    private var storedEvents = listOf<Event>()
    private var newEvents = arrayListOf<Event>()
    /**
     * Ids removed since the last getAllEvents; they are filtered out of storedEvents on the next
     * call.
     */
    private var removedEvents = mutableSetOf<String>()
    /**
     * Ids of every event held now, whether pending or merged. This drives duplicate checks,
     * contains and getSize.
     */
    private val existingEventIds = mutableSetOf<String>()

    init {
        initializeEventPersisting()
    }

    /**
     * Sets up the persisting mechanism, which will not actually write to storage every time
     * something happens, but only when a rate limited period is complete, which is to increase
     * speed.
     *
     * Persistor also handles event removal from shared prefs, by keeping track of the thing itself.
     */
    private fun initializeEventPersisting() {
        val persistActions = arrayListOf<PersistAction>()

        // Every action is collected as it arrives, and the debounced subscriber below drains the
        // whole list at once.
        persister.justDo { persistActions.add(it) }

        // Fires once a second has passed with no new action, then applies all collected saves and
        // removals through one editor.
        persister.debounce(STORE_WRITE_RATE_LIMIT).justDo { _ ->
            if (persistActions.isEmpty()) return@justDo
            Mlog.trace(
                Tag.EventStore,
                "Persisting ${persistActions.size} changes in event store"
            )
            val prefsEditor: SharedPreferences.Editor = sharedPrefs.edit()
            persistActions.forEach { action ->
                when (action) {
                    is PersistAction.Save -> {
                        val event = action.storedEvent
                        val eventJson = eventAdapter.toJson(event)
                        // Each event is stored as JSON under its id, so a later save of the same
                        // id replaces the earlier one.
                        prefsEditor.putString(event.id, eventJson).apply()
                    }

                    is PersistAction.Remove -> {
                        prefsEditor.remove(action.eventId)
                    }
                }
            }
            prefsEditor.apply()
            // Cleared after writing so the next batch starts empty.
            persistActions.clear()
        }
    }

    /**
     * Queues a save unless forcePersist is false and the id is no longer held. The result says
     * whether a save was queued, so an event removed earlier is not written back.
     */
    fun persistEvent(event: Event, forcePersist: Boolean = true): Boolean {
        return if (forcePersist || existingEventIds.contains(event.id)) {
            persister.accept(PersistAction.Save(event))
            true
        } else {
            false
        }
    }

    fun contains(eventId: String): Boolean {
        return existingEventIds.contains(eventId)
    }

    /**
     * This has two use cases, get all stored events and after sending parcel, removing events
     * that have been sent - they shouldn't get sent again ofc.
     */
    fun getAllEvents(): List<Event> {
        // Pending events are appended and the pending list is replaced, so each one is merged only
        // once.
        if (newEvents.isNotEmpty()) {
            storedEvents =
                (storedEvents + newEvents).apply { newEvents = arrayListOf() }
        }
        if (removedEvents.isNotEmpty()) {
            val remainingEvents = mutableListOf<Event>()
            storedEvents.forEach { if (!removedEvents.contains(it.id)) remainingEvents.add(it) }
            storedEvents = remainingEvents
            removedEvents = mutableSetOf()
        }
        return storedEvents
    }

    /**
     * Counts held ids, which drop on removal even before getAllEvents prunes storedEvents.
     */
    fun getSize() = existingEventIds.size

    fun readEvents(): List<Event> {
        return getAllEvents()
    }

    /**
     * The id leaves existingEventIds at once, but the event stays in storedEvents until the next
     * getAllEvents. It leaves prefs with the next persisted batch.
     */
    fun removeEvent(storedEventId: String, storedEventType: EventType) {
        removedEvents.add(storedEventId)
        existingEventIds.remove(storedEventId)
        persister.accept(PersistAction.Remove(storedEventId))
        decreaseEventCount(storedEventType)
    }

    fun removeEvents(storedEvents: List<Pair<String, EventType>>) {
        storedEvents.forEach { event ->
            removeEvent(event.first, event.second)
        }
    }

    /**
     * Will read all events stored in shared prefs and put them into memory store - so no I/O stuff
     * would need to be done each time you requested event list actually.
     */
    fun restoreEvents(): SendPriority? {
        // Any unexpected failure is logged and treated as nothing restored, so null is returned.
        try {
            val persistedEventKeys = sharedPrefs.all.keys
            val badEvents = mutableListOf<String>()
            val restoredEvents = mutableListOf<Event>()
            if (persistedEventKeys.size > 0) {
                // The result is the highest sendPriority among restored events, starting from
                // WHENEVER.
                var priority = SendPriority.WHENEVER // Default
                persistedEventKeys.forEach { storeKey ->
                    val eventStr = sharedPrefs.getString(storeKey, "")
                    // Missing or blank values are skipped: they are neither restored nor marked
                    // bad.
                    if (!eventStr.isNullOrBlank()) {
                        var event: Event? = null
                        try {
                            event = eventAdapter.fromJson(eventStr)
                        } catch (ex: Exception) {
                            // Only IO or parse failures mark the key as bad. Any other exception
                            // aborts the whole restore through the outer catch.
                            if (ex is IOException || ex is JsonDataException) {
                                Mlog.warn(
                                    Tag.EventStore,
                                    "Unable to recover persisted event",
                                    ex,
                                    "Event Data" to eventStr
                                )
                                badEvents.add(storeKey)
                            } else {
                                throw ex
                            }
                        }
                        event?.let {
                            restoredEvents.add(it)
                            increaseEventCount(it.type)
                            if (it.sendPriority > priority) priority = it.sendPriority
                        }
                    }
                }

                // Restored events go through newEvents so that the next getAllEvents merges them.
                newEvents.addAll(restoredEvents)
                existingEventIds.addAll(restoredEvents.map { it.id })

                Mlog.debug(
                    Tag.EventStore,
                    "Restored ${persistedEventKeys.size} pending events, will schedule with priority $priority",
                    "Event Types" to restoredEvents
                        .groupBy { it.type }
                        .map { it.key to it.value.size }
                        .toMap()
                )

                // Clean up bad events
                badEvents.forEach { eventKey ->
                    persister.accept(PersistAction.Remove(eventKey))
                }
                // Null only when every key failed to parse, so nothing gets scheduled.
                return if (badEvents.size != persistedEventKeys.size) {
                    // Successfully restored SOME events, we should now schedule the event courier
                    // as though we just saved events
                    priority
                } else {
                    // Something went wrong.. no event recovered
                    null
                }
            } else {
                // No stored event
                return null
            }
        } catch (e: Exception) {
            Mlog.error(Tag.Event, EventRestoreException("Restoring events failed", e))
            return null
        }
    }

    /**
     * Rejects duplicate ids and events past their type's pending limit, returning false. With a
     * limit of 100 and 100 pending of a type, the 101st is dropped until one of them is removed.
     */
    fun storeEvent(event: Event, persist: Boolean): Boolean {
        if (existingEventIds.contains(event.id)) {
            Mlog.error(
                Tag.EventStore, "Attempted to store event with duplicate id",
                "Event" to eventAdapter.toJson(event)
            )
            return false
        }
        if (eventCountPerType[event.type] ?: 0 >= metrixConfig.maxPendingEventsForType(event.type)) {
            // Rejections within 500 ms are logged together as one message carrying their count.
            Mlog.warn
                .message("Ignoring event with type ${event.type}, too many events of this type are already pending")
                .withTag(Tag.EventStore)
                .withData("Pending Count", eventCountPerType[event.type])
                .aggregate("event_type_limit", millis(500L)) {
                    message("Ignoring ${logs.size} events with type ${event.type}, too many events of this type are already pending")
                    withData("Pending Count", eventCountPerType[event.type])
                }
                .log()
            return false
        }
        newEvents.add(event)
        existingEventIds.add(event.id)

        // With persist false the event is kept in memory only, and it is lost if the process ends
        // before a later persistEvent.
        if (persist) {
            persistEvent(event)
        }
        increaseEventCount(event.type)
        return true
    }

}
