/*
 * A single-method callback, usable as a lambda, that is given each new session id.
 */
package ir.dorravo.session

fun interface SessionIdListener {
    fun onSessionIdChanged(sessionId: String)
}
