/*
 * Tests install-referrer capture from the store apps that StoreStandIns registers. It covers
 * values captured per store, stores absent from the device, the referrer stamp in parcels, retries
 * against an unbindable Play service, and a provider that returns no row. Each store answers on
 * its own, so most tests wait until every DeviceStoreSourceType has an entry.
 */
package ir.dorravo.referrer

import ir.dorravo.MetrixApi
import ir.dorravo.internal.utils.common.Time
import ir.dorravo.testing.SdkTest
import ir.dorravo.testing.StoreStandIns
import ir.dorravo.testing.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

class ReferrerTest : SdkTest() {
    /**
     * A getter, so after restartApp it reads the new component's referrer instead of one captured
     * before the restart.
     */
    private val referrer get() = component.referrer()

    /**
     * Stores answer independently and may retry, hence the longer 15-second limit.
     */
    private fun awaitAllStores() = TestHost.waitUntil("every store's answer", 15_000) {
        referrer.getAllReferrerData().size == DeviceStoreSourceType.values().size
    }

    /**
     * Expected times are built in seconds because the stores report seconds.
     */
    private fun seconds(value: Long) = Time(value, TimeUnit.SECONDS)

    @Test
    fun presentStoresAreCapturedOnceAndKept() {
        StoreStandIns.installPlayStore("utm_source=play", 100, 200)
        StoreStandIns.installHuawei(arrayOf("utm_source=huawei", "300", "400"))
        StoreStandIns.installCafeBazaar(arrayOf("utm_source=bazaar", "500", "600"))
        TestHost.startAndAwait()
        awaitAllStores()

        // In ReferrerData the install time comes before the click time, so installPlayStore's 200
        // and 100 appear in that order.
        assertEquals(ReferrerData(true, "GOOGLE_PLAY", seconds(200), seconds(100), "utm_source=play"), referrer.getReferrerData())
        assertEquals(ReferrerData(true, "HUAWEI", seconds(400), seconds(300), "utm_source=huawei"), referrer.getReferrerData(DeviceStoreSourceType.HUAWEI))
        assertEquals(ReferrerData(true, "CAFEBAZAAR", seconds(600), seconds(500), "utm_source=bazaar"), referrer.getReferrerData(DeviceStoreSourceType.CAFEBAZAAR))

        TestHost.restartApp()
        TestHost.awaitStarted()
        // Each store was still asked only once after the restart, so captured data is reused
        // instead of fetched again, and all three entries stay available.
        assertEquals(listOf(1, 1, 1), StoreStandIns.asked.values.map { it.get() })
        assertEquals(3, component.referrer().getAllReferrerData().count { it.availability })
    }

    @Test
    fun absentStoresAreStoredAsNotAvailable() {
        TestHost.startAndAwait()
        awaitAllStores()
        assertTrue(referrer.getAllReferrerData().none { it.availability })
    }

    @Test
    fun capturedReferrerGoesWithTheParcels() {
        StoreStandIns.installHuawei(arrayOf("utm_source=huawei", "300", "400"))
        TestHost.startAndAwait()
        MetrixApi.newEvent("with_referrer")
        awaitEvent("CUSTOM")

        val stamp = (server.received("/sdk/parcel").single().body!!["metaData"] as Map<*, *>)["referrer"] as Map<*, *>
        // Seconds are posted as milliseconds: 400 s becomes 400_000.0 and 300 s becomes 300_000.0;
        // the absent Play store still gets an entry, marked not available.
        assertEquals(mapOf("availability" to true, "store" to "HUAWEI", "ibt" to 400_000.0, "referralTime" to 300_000.0, "referrer" to "utm_source=huawei"), stamp["HUAWEI"])
        assertEquals(false, (stamp["GOOGLE_PLAY"] as Map<*, *>)["availability"])
    }

    @Test
    fun unavailablePlayServiceIsRetriedTwiceThenStoredAsNotAvailable() {
        StoreStandIns.installPlayStore("unused", 1, 2, bindable = false)
        val started = System.currentTimeMillis()
        TestHost.startAndAwait()
        TestHost.waitUntil("Google Play's answer", 15_000) { referrer.getReferrerData().store != null }

        assertFalse(referrer.getReferrerData().availability)
        // At least 6 seconds must pass, because the attempts are spread out rather than run back
        // to back.
        assertTrue(System.currentTimeMillis() - started >= 6_000)
        // three failed attempts: the first and two retries
        assertEquals(3, ShadowLog.getLogs().count { it.msg.contains("Scheduling a retry") })
    }

    @Test
    fun huaweiCursorWithoutRowIsNotAvailable() {
        StoreStandIns.installHuawei(null)
        TestHost.startAndAwait()
        awaitAllStores()
        assertFalse(referrer.getReferrerData(DeviceStoreSourceType.HUAWEI).availability)
        // A single query shows that an empty cursor is stored as not available without being asked
        // again.
        assertEquals(1, StoreStandIns.asked.getValue("com.huawei.appmarket.commondata").get())
    }
}
