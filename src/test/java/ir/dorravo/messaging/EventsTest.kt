/*
 * Runs end-to-end checks of the public event API. Each test starts the SDK against the stub
 * server, calls MetrixApi, then finds the posted parcels or events and asserts on their content,
 * metadata stamps, headers and log lines. Rejected input is shown by its absence at the server
 * together with a logged message.
 */
package ir.dorravo.messaging

import ir.dorravo.Authentication
import ir.dorravo.MetrixApi
import ir.dorravo.example.ExampleActivity
import ir.dorravo.testing.SdkTest
import ir.dorravo.testing.TestHost
import ir.dorravo.utils.DeviceInfoProvider_Provider
import ir.dorravo.utils.removeNullValues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class EventsTest : SdkTest() {
    /**
     * Returns every parcel posted to /sdk/parcel whose events list holds an event of this type and
     * name; callers use single(), so each name must end up in exactly one parcel.
     */
    private fun parcelsWith(type: String, name: String) = server.received("/sdk/parcel").filter { parcel ->
        (parcel.body!!["events"] as List<*>).any { (it as Map<*, *>)["type"] == type && it["name"] == name }
    }

    /**
     * Reads one stamp, such as "deviceInfo" or "userConfiguration", from the parcel body's
     * metaData map; a missing stamp fails on the cast instead of giving null.
     */
    private fun metaData(parcel: ir.dorravo.stubserver.StubServer.Request, stamp: String) =
        (parcel.body!!["metaData"] as Map<*, *>)[stamp] as Map<*, *>

    @Test
    fun newEventReachesTheServerInAStampedParcelAndOverLimitIsDropped() {
        TestHost.startAndAwait()
        // Six attributes, k1 through k6, are more than the limit allows, so this event is dropped
        // with only a log line; it is sent before level_up, so level_up arriving means the first
        // call has already been handled.
        MetrixApi.newEvent("too_many", (1..6).associate { "k$it" to "v" })
        MetrixApi.newEvent("level_up", mapOf("level" to "3"))

        val event = awaitEvent("CUSTOM") { it["name"] == "level_up" }
        assertEquals(mapOf("level" to "3"), event["attributes"])
        val parcel = parcelsWith("CUSTOM", "level_up").single()
        assertEquals("Android", metaData(parcel, "deviceInfo")["os"])
        assertTrue(events("CUSTOM").none { it["name"] == "too_many" })
        assertTrue(logged("Event attributes exceed the Metrix limits"))
    }

    @Test
    fun newRevenueCarriesAmountCurrencyAndOrderId() {
        TestHost.startAndAwait()
        MetrixApi.newRevenue("purchase", 1500.5, RevenueCurrency.USD, "order-9")

        val revenue = awaitEvent("REVENUE")
        // JSON numbers come back as doubles, so 1500.5 compares directly, and the currency arrives
        // as its enum name "USD".
        assertEquals(listOf("purchase", 1500.5, "USD", "order-9"), listOf(revenue["name"], revenue["revenue"], revenue["currency"], revenue["orderId"]))
    }

    @Test
    fun userAttributesGoWithLaterParcelsAndOverLimitIsIgnored() {
        TestHost.startAndAwait()
        MetrixApi.addUserAttributes(mapOf("plan" to "gold"))
        // A 65-character key is over the limit, so this call adds nothing and only "plan" shows up
        // in the later parcel's userAttributes.
        MetrixApi.addUserAttributes(mapOf("x".repeat(65) to "too long"))
        MetrixApi.newEvent("after_attributes")

        awaitEvent("CUSTOM") { it["name"] == "after_attributes" }
        val userConfiguration = metaData(parcelsWith("CUSTOM", "after_attributes").single(), "userConfiguration")
        assertEquals(mapOf("plan" to "gold"), userConfiguration["userAttributes"])
        assertTrue(logged("User attributes exceed the Metrix limits"))
    }

    @Test
    fun pushTokenIsSentAsFcmTokenMessageAndEmptyIsNot() {
        TestHost.startAndAwait()
        // The null and empty tokens must not produce a message; the final size check of 1 shows
        // that only "push-1" was sent.
        MetrixApi.setPushToken(null)
        MetrixApi.setPushToken("")
        MetrixApi.setPushToken("push-1")

        val message = awaitEvent("METRIX_MESSAGE")
        assertEquals("FCM_TOKEN", message["name"])
        assertEquals(mapOf("token" to "push-1"), message["data"])
        assertEquals(1, events("METRIX_MESSAGE").size)
    }

    @Test
    fun storeAndTrackerFromManifestAndApiGoWithLaterParcels() {
        TestHost.startAndAwait()
        MetrixApi.newEvent("first")
        awaitEvent("CUSTOM") { it["name"] == "first" }
        val fromManifest = metaData(parcelsWith("CUSTOM", "first").single(), "userConfiguration")
        // No setter has been called yet, so these two values must come from the manifest.
        assertEquals(listOf("example-store", "exampletracker"), listOf(fromManifest["storeName"], fromManifest["trackerToken"]))

        MetrixApi.setStore("other-store")
        MetrixApi.setDefaultTracker("othertracker")
        MetrixApi.newEvent("second")
        awaitEvent("CUSTOM") { it["name"] == "second" }
        val fromApi = metaData(parcelsWith("CUSTOM", "second").single(), "userConfiguration")
        assertEquals(listOf("other-store", "othertracker"), listOf(fromApi["storeName"], fromApi["trackerToken"]))
    }

    @Test
    fun appSecretSignsEachParcelWithTheFirstEventTime() {
        // Set before the start so that the start reads this signature from the manifest metadata.
        TestHost.setMetaData("metrix_signature" to "manifest-secret")
        TestHost.startAndAwait()

        // Recomputes the authorization header with Authentication from the current device info and
        // the event's timestamp, which arrives as a JSON double and is turned back into a long;
        // each parcel holds one event, so that event's time is the parcel's first.
        fun expected(signature: String, name: String): String {
            val event = awaitEvent("CUSTOM") { it["name"] == name }
            val deviceInfo = DeviceInfoProvider_Provider.get().getDeviceInfo().removeNullValues()
            return Authentication().apply { setSDKSignature(signature) }
                .getAuthenticationValue(deviceInfo, (event["timestamp"] as Double).toLong())!!
        }
        fun posted(name: String) = parcelsWith("CUSTOM", name).single().headers["authorization"]

        MetrixApi.newEvent("one")
        assertEquals(expected("manifest-secret", "one"), posted("one"))
        // Five ints are expected to sign as the dash-joined string "1-2-3-4-5".
        MetrixApi.setAppSecret(1, 2, 3, 4, 5)
        MetrixApi.newEvent("two")
        assertEquals(expected("1-2-3-4-5", "two"), posted("two"))
        MetrixApi.setAppSecret("custom-signature")
        MetrixApi.newEvent("three")
        assertEquals(expected("custom-signature", "three"), posted("three"))
        // Different signatures over different events must give different headers, so a stale
        // signature cannot pass unnoticed.
        assertNotEquals(posted("two"), posted("three"))
    }

    @Test
    fun pendingEventsSurviveARestart() {
        // With the server down nothing can be posted, so the session start from the activity and
        // the "kept" event both stay in the event store's preferences, which is why the wait is
        // for 2 entries.
        server.stop()
        TestHost.startAndAwait()
        Robolectric.buildActivity(ExampleActivity::class.java).setup()
        MetrixApi.newEvent("kept")
        TestHost.waitUntil("both events persisted") {
            TestHost.app.getSharedPreferences(EventStore.EVENT_STORE_NAME, 0).all.size == 2
        }

        // The new server is written back to the field so that stopServer stops it; restartApp then
        // has to load the stored events and send them.
        server = TestHost.startServer()
        TestHost.restartApp()

        awaitEvent("CUSTOM") { it["name"] == "kept" }
        awaitEvent("SESSION_START")
    }
}
