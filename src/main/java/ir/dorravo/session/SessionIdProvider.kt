/*
 * Keeps the current session's random id and a stored session counter, and reports them to at most
 * one id listener and one number listener through uiExecutor. renewSessionInfo acts only while
 * dirtySessionInfo is true. When it acts, it makes a new id, adds one to the stored number, clears
 * the flag and notifies the listeners, so repeated calls within one session change nothing. Other
 * code must set the flag back to true before the next renewal can happen.
 */
package ir.dorravo.session

import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.uiExecutor
import ir.dorravo.internal.utils.common.IdGenerator

internal class SessionIdProvider(
    metrixStorage: MetrixStorage
) {

    // Listeners are only called once the session info has been renewed.
    var dirtySessionInfo = true

    /**
     * This value is not stored, so after a process restart it stays empty until renewSessionInfo
     * runs again.
     */
    var sessionId: String = ""
        private set
    /**
     * The stored default is -1, so the first renewal makes the number 0, and isFirstSession still
     * treats 0 as the first session.
     */
    var sessionNumber: Int by metrixStorage.storedInt("user_session_number", -1)
        private set
    private var sessionIdListener: SessionIdListener? = null
    private var sessionNumberListener: SessionNumberListener? = null

    private fun callSessionIdListener() {
        sessionIdListener?.let { uiExecutor { it.onSessionIdChanged(sessionId) } }
    }

    private fun callSessionNumberListener() {
        sessionNumberListener?.let { uiExecutor { it.onSessionNumberChanged(sessionNumber) } }
    }

    private fun callSessionListeners() {
        callSessionIdListener()
        callSessionNumberListener()
    }

    fun isFirstSession(): Boolean {
        return sessionNumber <= 0
    }

    fun renewSessionInfo() {
        if (dirtySessionInfo) {
            sessionId = IdGenerator.generateId(SESSION_ID_LENGTH)
            sessionNumber += 1
            dirtySessionInfo = false
            callSessionListeners()
        }
    }

    /**
     * Sets the stored session number.
     *
     * @param num the session number to be set locally.
     * */
    fun setCurrentSessionNum(num: Int) {
        sessionNumber = num
    }

    fun setSessionIdListener(listener: SessionIdListener?) {
        sessionIdListener = listener
        // A new listener gets the current values at once only when the session info is fresh;
        // while it is dirty, the listener waits for the next renewal.
        if (!dirtySessionInfo) callSessionIdListener()
    }

    fun setSessionNumberListener(listener: SessionNumberListener?) {
        sessionNumberListener = listener
        if (!dirtySessionInfo) callSessionNumberListener()
    }

    companion object {
        const val SESSION_ID_LENGTH = 16
    }
}
