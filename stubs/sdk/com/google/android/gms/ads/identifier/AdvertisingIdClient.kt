// Stand-in for Google Play services' advertising id client (an ad service, not rebuilt here):
// it answers as a device without Play services does, with "not available".
package com.google.android.gms.ads.identifier

import android.content.Context
import java.io.IOException

class AdvertisingIdClient {
    /**
     * Only the id; Play services' Info also reports limit-ad-tracking.
     */
    class Info(val id: String?)

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun getAdvertisingIdInfo(context: Context): Info =
            throw IOException("Google Play services is not available on this device")
    }
}
