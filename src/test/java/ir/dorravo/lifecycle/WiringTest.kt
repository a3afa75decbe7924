/*
 * Checks that a full SDK start registers its four components and that both the public API and the
 * activity lifecycle reach them. Results are observed through the stub server's received events,
 * the SDK's log and component state. Both tests start the host and wait before acting, because
 * every assertion reads state that the start creates.
 */
package ir.dorravo.lifecycle

import android.content.Intent
import android.net.Uri
import ir.dorravo.MetrixApi
import ir.dorravo.example.ExampleActivity
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.session.MetrixAppLifecycleListener_Provider
import ir.dorravo.testing.SdkTest
import ir.dorravo.testing.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class WiringTest : SdkTest() {
    @Test
    fun wholeStartRegistersTheFourComponentsAndMetrixApiReachesThem() {
        TestHost.startAndAwait()

        assertEquals(setOf("Internal", "Lifecycle", "Referrer", "Metrix"), MetrixInternals.componentsByName.keys)
        assertTrue(logged("Metrix module initialization completed."))
        MetrixApi.addUserAttributes(mapOf("plan" to "gold"))
        // The attribute is polled for rather than read once, since the test only expects it to
        // land in the user configuration after the call returns.
        TestHost.waitUntil("the attributes") { component.userConfiguration().userGlobalAttributes["plan"] == "gold" }
    }

    @Test
    fun activityCreateResumeAndPauseReachTheRegisteredCallbacks() {
        TestHost.startAndAwait()

        val intent = Intent(TestHost.app, ExampleActivity::class.java).setData(Uri.parse("exampleapp://open?metrix_token=tok1"))
        // setup() runs create, start and resume in one go, so this single call feeds both the
        // deep-link check and the resume check below.
        val activity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup()
        // created: the attribution manager asks for re-attribution with the link's token
        awaitEvent("METRIX_MESSAGE") { (it["data"] as Map<*, *>)["metrix_token"] == "tok1" }
        // resumed: the session code heard it
        TestHost.waitUntil("the resume") { MetrixAppLifecycleListener_Provider.get().activityFunnel == listOf("ExampleActivity") }
        // paused: the session ends after the threshold
        activity.pause()
        awaitEvent("SESSION_STOP")
    }
}
