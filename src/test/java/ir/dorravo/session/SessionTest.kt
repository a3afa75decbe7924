/*
 * Tests sessions driven by the activity lifecycle. A session starts when an activity resumes and
 * ends after a pause that outlasts the threshold; the stop event lists the flow of activity names.
 * The tests also cover session listeners and the adoption of values from the legacy SQLite table
 * that DBUtils reads. Helpers resume and pause controllers in order and collect SESSION_STOP
 * events.
 */
package ir.dorravo.session

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import ir.dorravo.MetrixApi
import ir.dorravo.UserIdListener
import ir.dorravo.example.ExampleActivity
import ir.dorravo.testing.SdkTest
import ir.dorravo.testing.TestHost
import ir.dorravo.utils.DBUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/**
 * A second activity whose simple name differs from ExampleActivity, so flows can tell two screens
 * apart.
 */
class OtherActivity : Activity()

class SessionTest : SdkTest() {
    private val sessionIdProvider get() = component.sessionIdProvider()

    /**
     * Resumes and then pauses each controller in turn; passing the same controller twice gives
     * back-to-back visits of one activity.
     */
    private fun visit(vararg controllers: org.robolectric.android.controller.ActivityController<out Activity>) =
        controllers.forEach {
            it.resume()
            it.pause()
        }

    private fun stops() = events("SESSION_STOP")

    @Test
    fun sessionFlowStartsEndsAfterThresholdAndRenews() {
        TestHost.startAndAwait()
        val main = Robolectric.buildActivity(ExampleActivity::class.java).setup()
        val start = awaitEvent("SESSION_START")
        // The first session on a fresh install is number 0, which arrives as a JSON double.
        assertEquals(0.0, start["sessionNum"])
        // The sleeps give the session a measurable length, which is why the stop's duration must
        // be at least 300 ms.
        Thread.sleep(300)
        main.pause()
        Thread.sleep(300)
        main.resume() // before the threshold: the same session goes on
        main.pause()
        val other = Robolectric.buildActivity(OtherActivity::class.java).create().start()
        visit(other)

        // Only one stop arrives despite several pauses, because each pause was followed by a
        // resume within the threshold.
        val stop = awaitEvent("SESSION_STOP")
        assertEquals(listOf("ExampleActivity", "OtherActivity"), stop["flow"])
        assertEquals(start["sessionId"], stop["sessionId"])
        assertTrue((stop["duration"] as Double) >= 300)
        assertEquals(1, stops().size)

        val firstId = sessionIdProvider.sessionId
        // Resuming after the stop begins session number 1 with a fresh id.
        main.resume()
        TestHost.waitUntil("a new session") { sessionIdProvider.sessionNumber == 1 }
        assertNotEquals(firstId, sessionIdProvider.sessionId)
    }

    @Test
    fun flowMergesOnlyBackToBackResumesOfOneActivity() {
        TestHost.startAndAwait()
        val main = Robolectric.buildActivity(ExampleActivity::class.java).create().start()
        val other = Robolectric.buildActivity(OtherActivity::class.java).create().start()
        // The two main visits merge into one entry, other breaks the run, and the last main
        // becomes a new entry: three names in all.
        visit(main, main, other, main)

        assertEquals(listOf("ExampleActivity", "OtherActivity", "ExampleActivity"), awaitEvent("SESSION_STOP")["flow"])
    }

    @Test
    fun pauseOfAnotherActivityIsLoggedAndStillEndsTheSession() {
        TestHost.startAndAwait()
        Robolectric.buildActivity(ExampleActivity::class.java).setup()
        Robolectric.buildActivity(OtherActivity::class.java).create().start().resume().pause()
        // This and the next line pause activities that were never resumed; the test expects the
        // flow-update error in the log, and the session still ends.
        Robolectric.buildActivity(OtherActivity::class.java).create().start().pause()
        Robolectric.buildActivity(ExampleActivity::class.java).create().start().pause()

        awaitEvent("SESSION_STOP")
        assertTrue(logged("Error trying to update activity duration in sessionFlow"))
    }

    @Test
    fun sessionListenersGetIdAndNumberOnTheMainThread() {
        TestHost.startAndAwait()
        val ids = mutableListOf<String>()
        val numbers = mutableListOf<Int>()
        // The listener is set before any session exists, and after idling it still has not been
        // called.
        MetrixApi.setSessionIdListener { assertTrue(Looper.myLooper() == Looper.getMainLooper()); ids.add(it) }
        TestHost.idle()
        assertTrue(ids.isEmpty())

        Robolectric.buildActivity(ExampleActivity::class.java).setup()
        TestHost.waitUntil("the session id") { ids.isNotEmpty() }
        assertEquals(listOf(sessionIdProvider.sessionId), ids)

        // Once a session exists, a newly set number listener gets the current number 0 straight
        // away.
        MetrixApi.setSessionNumberListener { numbers.add(it) }
        TestHost.waitUntil("the session number at once") { numbers == listOf(0) }
    }

    @Test
    fun legacySessionNumberAndUserIdAreAdopted() {
        // Before the start, creates the database with the table and key/value columns DBUtils
        // reads, holding previous_session_num 4 and a legacy user id.
        val path = TestHost.app.getDatabasePath(DBUtils.DATABASE_NAME).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(path, null).use { db ->
            db.execSQL("CREATE TABLE ${DBUtils.TABLE_NAME} (${DBUtils.COLUMN_KEY} TEXT PRIMARY KEY, ${DBUtils.COLUMN_VALUE} TEXT)")
            db.execSQL("INSERT INTO ${DBUtils.TABLE_NAME} VALUES (?, ?), (?, ?)", arrayOf("previous_session_num", "4", "metrix_user_id", "legacy-user"))
        }
        TestHost.startAndAwait()
        val userIds = mutableListOf<String>()
        MetrixApi.setUserIdListener(UserIdListener { userIds.add(it) })
        TestHost.waitUntil("the legacy user id") { userIds == listOf("legacy-user") }

        Robolectric.buildActivity(ExampleActivity::class.java).setup()
        // The stored previous number 4 makes the next session number 5.
        assertEquals(5.0, awaitEvent("SESSION_START")["sessionNum"])
    }

    @Test
    fun dbUtilsGivesDefaultsWithoutADatabase() {
        TestHost.startAndAwait()
        // Without a legacy database, the getters return the given defaults, and reading does not
        // create the database file.
        val dbUtils = DBUtils(TestHost.app)
        assertEquals("none", dbUtils.getStringValue("metrix_user_id", "none"))
        assertEquals(-1, dbUtils.getIntValue("previous_session_num", -1))
        assertTrue(!TestHost.app.getDatabasePath(DBUtils.DATABASE_NAME).exists())
    }
}
