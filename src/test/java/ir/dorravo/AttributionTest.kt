/*
 * Robolectric tests of attribution, deferred deeplinks, re-attribution from a tracker link and
 * user-id callbacks, driven through MetrixApi against the test server, whose received requests are
 * counted per path. Each test starts the SDK through TestHost, opens ExampleActivity, and then
 * waits for callbacks or requests. restartApp checks what persists across launches.
 */
package ir.dorravo

import android.content.Intent
import android.net.Uri
import android.os.Looper
import ir.dorravo.example.ExampleActivity
import ir.dorravo.internal.utils.common.getQueryParameter
import ir.dorravo.session.LastSessionHolder_Provider
import ir.dorravo.testing.SdkTest
import ir.dorravo.testing.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AttributionTest : SdkTest() {
    /**
     * Starts the SDK and waits for it, then creates and resumes an activity through setup.
     */
    private fun startAndOpenActivity() {
        TestHost.startAndAwait()
        Robolectric.buildActivity(ExampleActivity::class.java).setup()
    }

    /**
     * Every request the test server recorded on the attribution path, used to count calls.
     */
    private fun attributionRequests() = server.received("/sdk/attribution")

    @Test
    fun attributionIsFetchedOnceUserIdIsKnownAndGivenToListeners() {
        val received = mutableListOf<AttributionData>()
        TestHost.startAndAwait()
        // Registered after start but before the activity opens; the assert inside checks that
        // delivery happens on the main looper.
        MetrixApi.setOnAttributionChangedListener { assertTrue(Looper.myLooper() == Looper.getMainLooper()); received.add(it) }
        Robolectric.buildActivity(ExampleActivity::class.java).setup()

        TestHost.waitUntil("the attribution") { received.isNotEmpty() }
        val data = received.single()
        assertEquals(AttributionStatus.ATTRIBUTED, data.attributionStatus)
        // The three fields are compared as one list, so a single assert reports all of them.
        assertEquals(listOf("winter-sale", "example-ads", "exampletracker"), listOf(data.acquisitionCampaign, data.acquisitionSource, data.trackerToken))
        // The request's userId query parameter must equal the id the SDK holds.
        assertEquals(component.userIdHolder().userId, attributionRequests().single().query["userId"])

        // A listener set after the answer has arrived must still be given the same data.
        var late: AttributionData? = null
        MetrixApi.setOnAttributionChangedListener { late = it }
        TestHost.waitUntil("the late listener") { late == data }

        // attributed: not asked again at the next start
        TestHost.restartApp()
        TestHost.awaitStarted()
        // The fixed pause plus idle gives any unwanted second request time to arrive before the
        // count is checked.
        Thread.sleep(300)
        TestHost.idle()
        assertEquals(1, attributionRequests().size)
    }

    @Test
    fun notAttributedUserIsAskedAgainAtTheNextStart() {
        // Clearing the tracker-token meta-data sets up the unattributed case this test expects.
        TestHost.setMetaData("metrix_trackerToken" to null)
        startAndOpenActivity()
        TestHost.waitUntil("the first answer") { attributionRequests().size == 1 }

        TestHost.restartApp()
        TestHost.waitUntil("asked again") { attributionRequests().size == 2 }
    }

    @Test
    fun deferredDeeplinkIsAskedOnceAndOpenedWhenTheListenerAgrees() {
        val deeplinks = mutableListOf<Uri>()
        TestHost.startAndAwait()
        // Returning true lets the SDK launch the deeplink itself.
        MetrixApi.setOnDeeplinkResponseListener { deeplinks.add(it); true }
        Robolectric.buildActivity(ExampleActivity::class.java).setup()

        TestHost.waitUntil("the deeplink") { deeplinks.isNotEmpty() }
        assertEquals(Uri.parse("exampleapp://promo/winter"), deeplinks.single())
        // The started intent must be a VIEW intent for the same URI.
        val started = shadowOf(TestHost.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("exampleapp://promo/winter"), started.data)

        TestHost.restartApp()
        TestHost.waitUntil("attribution of the restarted app") { attributionRequests().size >= 1 }
        TestHost.awaitStarted()
        TestHost.idle()
        // After a restart there is still exactly one deeplink request, so it is asked once and not
        // per launch.
        assertEquals(1, server.received("/sdk/deeplink").size)
    }

    @Test
    fun decliningListenerStopsTheLaunchAndNoTokenAsksNoDeeplink() {
        var offered: Uri? = null
        TestHost.startAndAwait()
        // Returning false must keep the SDK from starting any activity.
        MetrixApi.setOnDeeplinkResponseListener { offered = it; false }
        Robolectric.buildActivity(ExampleActivity::class.java).setup()
        TestHost.waitUntil("the deeplink offered") { offered != null }
        assertNull(shadowOf(TestHost.app).nextStartedActivity)

        // Clearing the recorded requests and stored preferences, with no tracker token, makes the
        // next launch behave like a fresh install.
        server.requests.clear()
        TestHost.app.getSharedPreferences("metrix_storage", 0).edit().clear().commit()
        TestHost.setMetaData("metrix_trackerToken" to null)
        TestHost.restartApp()
        Robolectric.buildActivity(ExampleActivity::class.java).setup()
        TestHost.waitUntil("attribution without a tracker") { attributionRequests().isNotEmpty() }
        TestHost.idle()
        // With no tracker token, attribution is still asked but no deeplink request is made.
        assertTrue(server.received("/sdk/deeplink").isEmpty())
    }

    @Test
    fun activityFromTrackerLinkAsksForReAttributionWithLastSessionEnd() {
        // the first session ends before the link is opened
        startAndOpenActivity()
        // A second activity is resumed and paused so the first session can stop before the link
        // arrives.
        Robolectric.buildActivity(ExampleActivity::class.java).setup().pause()
        awaitEvent("SESSION_STOP")

        // The URI carries another query parameter besides metrix_token; only metrix_token must
        // reach the message data.
        val intent = Intent(TestHost.app, ExampleActivity::class.java).setData(Uri.parse("exampleapp://open?a=1&metrix_token=tok2"))
        // Only create is called, and the re-attribution message is still expected.
        Robolectric.buildActivity(ExampleActivity::class.java, intent).create()
        val message = awaitEvent("METRIX_MESSAGE")
        assertEquals("DEEPLINK_RE_ATTRIBUTION", message["name"])
        val lastSessionEnd = LastSessionHolder_Provider.get().lastSessionEndTime.toMillis()
        // last_session carries the persisted end time in millis, as a string.
        assertEquals(mapOf("metrix_token" to "tok2", "last_session" to lastSessionEnd.toString()), message["data"])
        // A value above zero shows the first session's end was stored, not the 0 default.
        assertTrue(lastSessionEnd > 0)
        // getQueryParameter gives null when the key is absent from the query string.
        assertNull(getQueryParameter("a=1&b=2", "metrix_token"))
    }

    @Test
    fun userIdListenerGetsTheServersIdOnTheMainThreadAndAtOnceWhenKnown() {
        val ids = mutableListOf<String>()
        TestHost.startAndAwait()
        MetrixApi.setUserIdListener { assertTrue(Looper.myLooper() == Looper.getMainLooper()); ids.add(it) }
        Robolectric.buildActivity(ExampleActivity::class.java).setup()
        TestHost.waitUntil("the user id") { ids.isNotEmpty() }
        // The expected id is the userId of the first attribution request, or the held id when no
        // request was recorded.
        assertEquals(attributionRequests().firstOrNull()?.query?.get("userId") ?: component.userIdHolder().userId, ids.single())

        var known: String? = null
        // A listener set when the id is already known must receive it without another server
        // answer.
        MetrixApi.setUserIdListener { known = it }
        TestHost.waitUntil("the known id at once") { known == ids.single() }
    }
}
