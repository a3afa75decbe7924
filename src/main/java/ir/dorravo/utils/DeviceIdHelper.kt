/*
 * Supplies two device identifiers. The Android ID is read anew from secure settings on each
 * access. The HMS open advertising id is fetched on first access and cached, including a null
 * result.
 */
package ir.dorravo.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import ir.dorravo.internal.log.Mlog

internal class DeviceIdHelper(private val context: Context) {
    /**
     * The annotation silences lint's warning about reading hardware identifiers.
     */
    @get:SuppressLint("HardwareIds")
    val androidId: String?
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * Huawei's open advertising id, fetched once; null where HMS can't give it.
     */
    val oaidInfo: String? by lazy {
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).id
        } catch (e: Exception) {
            Mlog.debug("Utils", "OAID is not available", "Reason" to e.message)
            null
        }
    }
}
