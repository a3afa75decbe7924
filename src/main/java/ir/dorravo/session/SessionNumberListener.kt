/*
 * A single-method callback, usable as a lambda, that is given each new session number.
 */
package ir.dorravo.session

fun interface SessionNumberListener {
    fun onSessionNumberChanged(sessionNumber: Int)
}
