/*
 * Callback the app implements to receive a user id string.
 */
package ir.dorravo

fun interface UserIdListener {
    fun onUserIdReceived(userId: String)
}
