/*
 * Tests SDK start-up: developer mode, fetching and storing server config, fallback when that
 * request fails, routing of uncaught exceptions, and running without an app id. Uncaught
 * exceptions go either to the SDK crash report or to the app's previous handler. Each test sets
 * manifest meta-data, starts through TestHost, then checks server requests or stored state.
 */
package ir.dorravo.internal

import ir.dorravo.internal.di.MetrixInternalComponent
import ir.dorravo.internal.utils.common.ApplicationInfoHelper
import ir.dorravo.internal.utils.common.Time
import ir.dorravo.internal.utils.common.ManifestReader
import ir.dorravo.testing.SdkTest
import ir.dorravo.testing.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit

class StartTest : SdkTest() {
    /**
     * Fetched on each access; the !! fails the test when the internal component isn't registered.
     */
    private val internalComponent get() = MetrixInternals.getComponent(MetrixInternalComponent::class.java)!!

    @Test
    fun developerModeInitializesNothing() {
        TestHost.setMetaData("metrix_developer_mode" to true)
        TestHost.startApp()
        TestHost.idle()

        assertTrue(MetrixInternals.getDeveloperMode())
        // Developer mode must leave no component registered and send no request.
        assertTrue(MetrixInternals.componentsByName.isEmpty())
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun startWithAppIdRegistersInternalAndFetchesAndStoresConfig() {
        TestHost.startAndAwait()

        TestHost.waitUntil("config from the server") {
            // Waits until the server's one-second threshold replaces the default.
            internalComponent.serverConfig().config.sessionEndThreshold == Time(1, TimeUnit.SECONDS)
        }
        // The config request carries the app id as metrixId.
        assertEquals("exampleappid", server.received("/sdk/config").single().query["metrixId"])
        assertEquals(5, internalComponent.serverConfig().config.maxEventAttributesCount)
        val stored = TestHost.app.getSharedPreferences("metrix_storage", 0).getString("sdk_config", null)!!
        // The stored config JSON holds the threshold in millis: one second is written as 1000.
        assertTrue(stored.contains("\"sessionEndThreshold\":1000"))
    }

    @Test
    fun failedConfigRequestKeepsDefaultsAndStillSignalsUpdate() {
        // Stopping the server makes the config request fail.
        server.stop()
        TestHost.startAndAwait()

        var updated = false
        // The update signal must still fire after the failed request, and the threshold must stay
        // at its default.
        internalComponent.globalLifecycle().waitForConfigUpdate { updated = true }
        TestHost.waitUntil("config update signalled") { updated }
        assertEquals(ServerConfig.DEFAULT_SESSION_END_THRESHOLD, internalComponent.serverConfig().config.sessionEndThreshold)
    }

    @Test
    fun crashFromSdkCodeReachesCrashRoute() {
        TestHost.startAndAwait()

        // SDK code throwing on a thread of its own: appId is no boolean.
        val thread = Thread { ManifestReader(ApplicationInfoHelper(TestHost.app)).readBoolean("metrix_appId") }
        thread.start()
        thread.join()

        TestHost.waitUntil("a crash report") { server.received("/sdk/crash").isNotEmpty() }
        val crash = server.received("/sdk/crash").single()
        // The crash request's auth header must carry the sentry key.
        assertTrue(crash.headers["x-sentry-auth"]!!.contains("sentry_key=stubsentrykey"))
        assertTrue((crash.body!!["message"] as String).contains("Invalid value for key 'metrix_appId'"))
        val exception = (crash.body!!["sentry.interfaces.Exception"] as List<*>).first() as Map<*, *>
        // The report names the thrown type, RuntimeException.
        assertEquals("java.lang.RuntimeException", exception["type"])
    }

    @Test
    fun crashFromAppCodeGoesToPreviousHandler() {
        var previous: Throwable? = null
        var previousThread: Thread? = null
        // Installed before start, so the SDK finds it as the previous handler.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> previous = e; previousThread = Thread.currentThread() }
        TestHost.startAndAwait()

        val appError = IllegalStateException("app failure").apply {
            // The stack trace holds only a frame outside the SDK's packages.
            stackTrace = arrayOf(StackTraceElement("com.example.app.Main", "run", "Main.kt", 10))
        }
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), appError)

        // At once and on the crashing thread, so a busy cpu executor can't hold the app's crash.
        assertSame(appError, previous)
        assertSame(Thread.currentThread(), previousThread)
        // No crash report is sent for the app's own error.
        assertFalse(server.requests.any { it.path == "/sdk/crash" })
    }

    @Test
    fun startWithoutAppIdLeavesMetrixApiCallsLoggedAndDropped() {
        // Removing appId leaves the main Metrix component unregistered.
        TestHost.setMetaData("metrix_appId" to null)
        TestHost.startAndAwait()

        ir.dorravo.MetrixApi.newEvent("dropped")
        TestHost.idle()

        assertNull(MetrixInternals.componentsByName[MetrixInternals.METRIX])
        // The dropped call must leave a log line instead of a parcel request.
        assertTrue(logged("Unable to send new event"))
        assertTrue(server.received("/sdk/parcel").isEmpty())
    }
}
