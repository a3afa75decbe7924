/*
 * Callback that lets the app decide whether a received deferred deeplink is opened.
 */
package ir.dorravo

import android.net.Uri

fun interface OnDeeplinkResponseListener {
    /**
     * Returns whether the SDK should open the deeplink.
     */
    fun launchReceivedDeeplink(deeplink: Uri): Boolean
}
