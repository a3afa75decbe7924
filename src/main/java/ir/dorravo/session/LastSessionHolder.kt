/*
 * Persists the last session's end time in MetrixStorage under a fixed key. Only setLastSession
 * writes it, and every read goes through the stored property.
 */
package ir.dorravo.session

import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.utils.common.Time
import java.util.concurrent.TimeUnit

/**
 * When the last session ended, kept across restarts; 0 before any session has ended.
 */
internal class LastSessionHolder(metrixStorage: MetrixStorage) {
    /**
     * The stored value is looked up by this key, so a renamed key would read the 0 default instead
     * of the saved time.
     */
    var lastSessionEndTime: Time by
        metrixStorage.storedObject("last_session_end_time", Time(0, TimeUnit.MILLISECONDS), Time::class.java)
        private set

    fun setLastSession(time: Time) {
        lastSessionEndTime = time
    }
}
