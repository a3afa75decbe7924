// Stand-in for Huawei Mobile Services' open advertising id (OAID) client (an ad service, not
// rebuilt here): it answers as a device without HMS does, with "not available".
package com.huawei.hms.ads.identifier

import android.content.Context
import java.io.IOException

class AdvertisingIdClient {
    /**
     * Only the id; the HMS Info also reports limit-ad-tracking.
     */
    class Info(val id: String?)

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun getAdvertisingIdInfo(context: Context): Info =
            throw IOException("Huawei Mobile Services is not available on this device")
    }
}
