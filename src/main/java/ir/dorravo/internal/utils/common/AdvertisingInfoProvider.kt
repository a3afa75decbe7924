/*
 * The first read of advertisingInfo does the lookup, and the lazy delegate keeps its outcome for
 * the life of this provider.
 */
package ir.dorravo.internal.utils.common

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import ir.dorravo.internal.log.Mlog

class AdvertisingInfo(val advertisingId: String?)

/**
 * The Google Play services advertising id, fetched once; null where Play services can't give it.
 */
class AdvertisingInfoProvider(private val context: Context) {
    val advertisingInfo: AdvertisingInfo? by lazy {
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).let { AdvertisingInfo(it.id) }
        } catch (e: Exception) {
            // A failure becomes a cached null, so this provider never retries the lookup.
            Mlog.debug("Utils", "Advertising id is not available", "Reason" to e.message)
            null
        }
    }
}
