/*
 * Base class for the Robolectric tests. Before each test it sends the Android log to stdout,
 * prints the test name and starts a fresh stub server. After each test it stops whichever server
 * the field then holds, so tests that replace the server must assign it back. Helpers read the
 * events the server received and search the log.
 */
package ir.dorravo.testing

import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.stubserver.StubServer
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TestName
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * A test against the stub server, which each test gets anew.
 */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTest {
    /**
     * Reassigned by tests that replace the server, so that stopServer stops the current one.
     */
    lateinit var server: StubServer

    @get:Rule
    val testName = TestName()

    @Before
    fun startServer() {
        ShadowLog.stream = System.out
        println("--- ${javaClass.simpleName}.${testName.methodName}")
        server = TestHost.startServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /**
     * Looked up on every access, so after a restart it returns the live component; it throws if no
     * component is registered.
     */
    internal val component: MetrixComponent get() = MetrixInternals.getComponent(MetrixComponent::class.java)!!

    fun events(type: String) = server.events().filter { it["type"] == type }

    /**
     * Waits for the first received event of [type] that [predicate] accepts.
     */
    fun awaitEvent(type: String, predicate: (Map<String, Any?>) -> Boolean = { true }): Map<String, Any?> {
        TestHost.waitUntil("a $type event at the server") { events(type).any(predicate) }
        // The wait has already seen a match, so this returns the earliest matching event in the
        // server's received order.
        return events(type).first(predicate)
    }

    /**
     * Log entries may carry a null msg, hence the comparison with true.
     */
    fun logged(text: String) = ShadowLog.getLogs().any { it.msg?.contains(text) == true }
}
