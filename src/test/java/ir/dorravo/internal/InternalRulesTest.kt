/*
 * Robolectric unit tests for internal building blocks. They cover manifest boolean parsing, date
 * and number JSON adapters, stored values surviving a new storage instance, the order of lifecycle
 * waits, and log aggregation. Each test builds its pieces directly instead of starting the SDK,
 * using TestHost only for the app context, meta-data and waiting.
 */
package ir.dorravo.internal

import com.squareup.moshi.Moshi
import ir.dorravo.internal.log.LogHandler
import ir.dorravo.internal.log.LogItem
import ir.dorravo.internal.log.LogLevel
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.utils.common.ApplicationInfoHelper
import ir.dorravo.internal.utils.common.LifecycleState
import ir.dorravo.internal.utils.common.ManifestReader
import ir.dorravo.internal.utils.common.Time
import ir.dorravo.internal.utils.common.millis
import ir.dorravo.testing.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class InternalRulesTest {
    /**
     * The meta-data is set first so the new reader sees it.
     */
    private fun manifestReader(vararg values: Pair<String, Any>): ManifestReader {
        TestHost.setMetaData(*values)
        return ManifestReader(ApplicationInfoHelper(TestHost.app))
    }

    @Test
    fun manifestReaderAcceptsBooleanWordsAndZeroOne() {
        // Expected results: "YES" is true, "0" is false despite a true default, true and 1 are
        // true, "maybe" and 2 throw, and a blank string reads as null.
        val reader = manifestReader("a" to "YES", "b" to "0", "c" to true, "d" to 1, "e" to "maybe", "f" to 2, "g" to "  ")
        assertTrue(reader.readBoolean("a"))
        assertFalse(reader.readBoolean("b", true))
        assertTrue(reader.readBoolean("c"))
        assertTrue(reader.readBoolean("d"))
        // A missing key returns the supplied default.
        assertTrue(reader.readBoolean("missing", true))
        assertThrows(RuntimeException::class.java) { reader.readBoolean("e") }
        assertThrows(RuntimeException::class.java) { reader.readBoolean("f") }
        assertNull(reader.readNonEmptyString("g"))
    }

    @Test
    fun dateAdapterReadsPatternAndEpochMillis() {
        val adapter = Moshi.Builder().add(DateAdapter()).build().adapter(Date::class.java)
        // A quoted "0" is read as epoch millis, giving Date(0).
        assertEquals(Date(0), adapter.fromJson("\"0\""))
        val date = Date(1_700_000_000_000)
        // A round trip through the written form must keep the same instant.
        assertEquals(date, adapter.fromJson(adapter.toJson(date)))
    }

    @Test
    fun numberAdapterReadsWholeNumbersAsLong() {
        // Asking for the primitive double type still gives Long for whole JSON numbers and Double
        // for fractions.
        val adapter = MetrixMoshi().adapter<Any>(Double::class.javaPrimitiveType as java.lang.reflect.Type)
        assertEquals(42L, adapter.fromJson("42"))
        assertEquals(4.2, adapter.fromJson("4.2"))
    }

    @Test
    fun metrixStorageRoundTrips() {
        val storage = MetrixStorage(MetrixMoshi(), TestHost.app)
        // Writes go through the first instance; a second instance over the same app preferences
        // must read them back.
        storage.storedString("s", "").set("text")
        storage.storedInt("i", -1).set(7)
        storage.storedObject("t", Time(0, TimeUnit.MILLISECONDS), Time::class.java).set(Time(2, TimeUnit.SECONDS))
        storage.createStoredList("l", Time::class.java).apply {
            add(millis(1))
            add(millis(2))
        }

        val reopened = MetrixStorage(MetrixMoshi(), TestHost.app)
        assertEquals("text", reopened.storedString("s", "").get())
        assertEquals(7, reopened.storedInt("i", -1).get())
        // The Time stored as 2 seconds is expected back equal to millis(2000).
        assertEquals(millis(2000), reopened.storedObject("t", millis(0), Time::class.java).get())
        val list = reopened.createStoredList("l", Time::class.java)
        assertEquals(listOf(millis(1), millis(2)), list.toList())
        // clear must persist, so a third instance sees an empty list.
        list.clear()
        assertTrue(MetrixStorage(MetrixMoshi(), TestHost.app).createStoredList("l", Time::class.java).isEmpty())
        // A key that was never written gives its default.
        assertTrue(reopened.storedBoolean("absent", true).get())
    }

    @Test
    fun lifecycleStateRunsWaitingBlocksInOrderOnceCompleted() {
        val state = LifecycleState()
        val order = mutableListOf<Int>()
        // Blocks waited on before completion are queued, not run.
        state.wait { order.add(1) }
        state.wait { order.add(2) }
        assertTrue(order.isEmpty())
        state.complete()
        // The second complete must not rerun the queued blocks, and a later wait runs at once,
        // giving exactly 1, 2, 3.
        state.complete()
        state.wait { order.add(3) }
        assertEquals(listOf(1, 2, 3), order)
    }

    @Test
    fun mlogAggregatesEntriesOfOneKeyWithinTheWindow() {
        val logged = CopyOnWriteArrayList<LogItem>()
        // Existing handlers are removed so only this test's handler records.
        Mlog.logHandlers.clear()
        Mlog.addHandler(object : LogHandler {
            override fun onLog(logItem: LogItem) {
                logged.add(logItem)
            }
        })
        // The TRACE filter lets warn entries through.
        Mlog.setLevelFilter(LogLevel.TRACE)
        repeat(3) {
            // Three logs with the same key inside 300 ms are held and merged into one entry built
            // from the held count, here "3 together".
            Mlog.warn.message("single").withTag("T").aggregate("key", millis(300)) { message("${logs.size} together") }.log()
        }
        // Nothing is emitted at once, which shows the entries are held until the window ends.
        assertTrue(logged.isEmpty())
        TestHost.waitUntil("the aggregated log") { logged.isNotEmpty() }
        assertEquals(listOf("3 together"), logged.map { it.message })
    }
}
