/*
 * Runs the example app under Robolectric against the in-process stub server, then prints every
 * request the server received. The server starts before the SDK so the SDK's requests reach it.
 * The activity is then driven through its lifecycle, and the test waits on the server's recorded
 * events before printing.
 */
package ir.dorravo.example

import ir.dorravo.MetrixApi
import ir.dorravo.messaging.RevenueCurrency
import ir.dorravo.testing.TestHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * The example host app, run the way Android runs it: the app starts (Android creates the SDK's
 * provider), its activity is launched, resumed and paused, and the app calls a few MetrixApi
 * jobs. The stub server runs in-process and prints each request it receives.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleAppRun {
    @Test
    fun run() {
        // Sends logcat output captured by Robolectric to standard output.
        ShadowLog.stream = System.out
        val server = TestHost.startServer()
        try {
            TestHost.startAndAwait()
            // setup() takes the activity through create, start and resume.
            val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup()
            MetrixApi.newEvent("example_opened", mapOf("screen" to "main"))
            MetrixApi.newRevenue("example_purchase", 25000.0, RevenueCurrency.IRR, "order-1")
            MetrixApi.setPushToken("example-push-token")
            activity.pause()
            // Polls until a SESSION_STOP event has reached the server after the pause.
            TestHost.waitUntil("the session to end and reach the server") {
                server.events().any { it["type"] == "SESSION_STOP" }
            }
            println("\nThe stub server received:")
            server.requests.forEach { println("  ${it.method} ${it.path} ${it.body?.get("events") ?: it.query}") }
        } finally {
            // Stops the server even when the wait fails.
            server.stop()
        }
    }
}
