/*
 * Tests event-store and parcel rules below the public API. Some tests build an EventStore directly
 * over a MetrixStorage that already holds a server config. Others store a config first and then
 * start the SDK, watching the stub server. The shared moshi is passed through extendMoshi before
 * use and serializes the test's events and stored entries.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonDataException
import ir.dorravo.MetrixApi
import ir.dorravo.extendMoshi
import ir.dorravo.internal.MetrixConfig
import ir.dorravo.internal.MetrixGlobalLifecycle
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.ServerConfig
import ir.dorravo.internal.ServerConfigModel
import ir.dorravo.internal.network.NetworkCourier
import ir.dorravo.internal.utils.common.Time
import ir.dorravo.internal.utils.common.minutes
import ir.dorravo.internal.utils.common.now
import ir.dorravo.stubserver.StubServer
import ir.dorravo.testing.SdkTest
import ir.dorravo.testing.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit

class MessagingRulesTest : SdkTest() {
    private val moshi = MetrixMoshi().also { extendMoshi(it) }

    /**
     * Stores a config as though the server had just sent it, so the start keeps it.
     */
    private fun storeConfig(config: ServerConfigModel): MetrixStorage = MetrixStorage(moshi, TestHost.app).apply {
        storedObject("sdk_config", ServerConfigModel(), ServerConfigModel::class.java).set(config)
        storedObject("config_last_update_time", Time(0, TimeUnit.MILLISECONDS), Time::class.java).set(now())
    }

    /**
     * Builders for minimal events where only the id varies, so duplicate and cap checks depend on
     * the id alone.
     */
    private fun customEvent(id: String) =
        CustomEvent(id = id, sessionId = "s", sessionNum = 0, time = now(), sendPriority = SendPriority.WHENEVER,
            name = "e", attributes = mapOf(), metrics = mapOf(), connectionType = "WIFI")

    private fun revenue(id: String) =
        Revenue(id = id, sessionId = "s", sessionNum = 0, time = now(), sendPriority = SendPriority.WHENEVER,
            name = "r", revenue = 1.0, orderId = null, currency = RevenueCurrency.IRR, connectionType = "WIFI")

    /**
     * Builds an EventStore whose MetrixConfig reads the config kept in the given storage, so the
     * pending caps come from the model given to storeConfig.
     */
    private fun eventStore(storage: MetrixStorage) =
        EventStore(MetrixConfig(ServerConfig(MetrixGlobalLifecycle(), NetworkCourier(moshi), storage)), moshi, TestHost.app)

    @Test
    fun eventStoreEnforcesTypeLimitsAndRejectsDuplicateIds() {
        // With maxPendingCustom 2, the trace runs like this: "1" is stored, a second "1" is
        // rejected as a duplicate, "2" fills the cap, and "3" is refused. Once "1" is removed, "3"
        // fits, and getAllEvents lists "2" then "3".
        val store = eventStore(storeConfig(ServerConfigModel(maxPendingCustom = 2, maxPendingRevenue = 1)))
        assertTrue(store.storeEvent(customEvent("1"), false))
        assertFalse(store.storeEvent(customEvent("1"), false))
        assertTrue(store.storeEvent(customEvent("2"), false))
        assertFalse(store.storeEvent(customEvent("3"), false))
        store.removeEvent("1", EventType.CUSTOM)
        assertTrue(store.storeEvent(customEvent("3"), false))
        assertEquals(listOf("2", "3"), store.getAllEvents().map { it.id })

        // Revenues are held to their own cap, not the custom one.
        assertTrue(store.storeEvent(revenue("r1"), false))
        // One revenue already fills maxPendingRevenue = 1, even though two custom events are held.
        assertFalse(store.storeEvent(revenue("r2"), false))
    }

    @Test
    fun restoreSkipsAndDropsBadEntries() {
        val storage = storeConfig(ServerConfigModel())
        val start = SessionStartEvent(id = "good", sessionId = "s", sessionNum = 1, time = now(),
            sendPriority = SendPriority.IMMEDIATE, connectionType = "WIFI")
        // Writes three raw entries straight into the event store's preferences: a valid serialized
        // SessionStartEvent, an unparseable string and an entry with an unknown type label.
        TestHost.app.getSharedPreferences(EventStore.EVENT_STORE_NAME, 0).edit()
            .putString("good", moshi.adapter(Event::class.java).toJson(start))
            .putString("broken", "{not json")
            .putString("unknown", """{"type":"UNKNOWN","id":"unknown"}""")
            .commit()

        val store = eventStore(storage)
        // restoreEvents returns a SendPriority; the only event that survives is IMMEDIATE, and
        // that is what comes back.
        assertEquals(SendPriority.IMMEDIATE, store.restoreEvents())
        assertEquals(listOf("good"), store.getAllEvents().map { it.id })
        // The bad entries are removed later rather than during restore, so the test polls until
        // only "good" remains.
        TestHost.waitUntil("bad entries removed") {
            TestHost.app.getSharedPreferences(EventStore.EVENT_STORE_NAME, 0).all.keys == setOf("good")
        }
    }

    @Test
    fun unknownLabelIsRejectedAndParcelJsonHasEventsThenStamps() {
        // Reading an unknown type label through the Event adapter throws JsonDataException rather
        // than giving null.
        assertThrows(JsonDataException::class.java) { moshi.adapter(Event::class.java).fromJson("""{"type":"UNKNOWN"}""") }

        TestHost.startAndAwait()
        val event = CustomParcelEvent(id = "1", sessionId = "s", sessionNum = 0, time = now(), name = "e",
            attributes = mapOf("a" to "b"), metrics = mapOf(), connectionType = "WIFI")
        val parcel = ParcelStamper().stampParcel(Parcel("p", listOf(event)))
        // The JSON is read back into a map whose keys keep document order, so the list comparisons
        // below check field order and not just presence.
        val json = moshi.adapter<Map<String, Any?>>(Map::class.java)
            .fromJson(component.metrixMoshi().adapter(Parcel::class.java).toJson(parcel))!!
        assertEquals(listOf("events", "metaData"), json.keys.toList())
        assertEquals(listOf("deviceInfo", "userConfiguration", "referrer"), (json["metaData"] as Map<*, *>).keys.toList())
        assertEquals(listOf("CUSTOM" to "e"), (json["events"] as List<*>).map { (it as Map<*, *>)["type"] to it["name"] })
    }

    @Test
    fun wheneverEventsWaitForTheTriggerCount() {
        // With a trigger count of 2 and a 60-minute throttle, one event neither reaches the count
        // nor waits out the throttle, so nothing should be posted until the second event.
        storeConfig(ServerConfigModel(eventsPostTriggerCount = 2, eventsPostThrottleTime = minutes(60)))
        TestHost.startAndAwait()
        MetrixApi.newEvent("a")
        // The sleep and idle give an unwanted post time to happen before the test checks that none
        // did.
        Thread.sleep(1000)
        TestHost.idle()
        assertTrue(server.received("/sdk/parcel").isEmpty())

        MetrixApi.newEvent("b")
        TestHost.waitUntil("both events") { events("CUSTOM").size == 2 }
        // Both events arriving in exactly one parcel shows they were sent together once the count
        // reached 2.
        assertEquals(1, server.received("/sdk/parcel").size)
    }

    @Test
    fun failedPostKeepsEventsForTheNextTry() {
        TestHost.startAndAwait()
        // Takes the port from the end of the server URL; a URL ending in ":8080/" gives 8080. The
        // replacement server then listens where the SDK already posts.
        val port = server.url.substringAfterLast(':').trim('/').toInt()
        server.stop()
        MetrixApi.newEvent("a")
        TestHost.waitUntil("the failed post") { logged("Sending parcel failed") }

        // Event "a" failed to send, so posting after "b" must carry both, which shows the failed
        // event was kept.
        server = StubServer(port, verbose = false).start()
        MetrixApi.newEvent("b")
        TestHost.waitUntil("both events") { events("CUSTOM").map { it["name"] }.containsAll(listOf("a", "b")) }
    }
}
