/*
 * Reads the install referrer from the store app's content provider and tells the listener once per
 * call: onAvailable with the data, or onNotAvailable when the provider is missing, the query gives
 * no cursor or row, or any step throws.
 */
package ir.dorravo.referrer.cafebazaar

import android.content.Context
import android.net.Uri
import ir.dorravo.internal.utils.common.Time
import ir.dorravo.referrer.DeviceStoreSourceType
import ir.dorravo.referrer.ReferrerData
import ir.dorravo.referrer.utils.resolveContentProvider
import java.util.concurrent.TimeUnit

/**
 * Asks the CafeBazaar app for this app's install referrer through its content provider: one row
 * with the referrer and its click and install-begin times in seconds.
 */
internal class ReferrerClient(private val context: Context) {
    fun fetchReferrerData(listener: ReferrerListener) {
        // Checking the authority first avoids querying a provider that is not on the device.
        if (!resolveContentProvider(context, REFERRER_PROVIDER_AUTHORITY)) {
            listener.onNotAvailable()
            return
        }
        val referrerData = try {
            context.contentResolver.query(
                Uri.parse("content://$REFERRER_PROVIDER_AUTHORITY/referrer"),
                null, null, arrayOf(context.packageName), null
            )?.use { cursor ->
                if (!cursor.moveToFirst()) return@use null
                // getColumnIndexOrThrow makes a missing column throw, which the catch turns into
                // onNotAvailable; both times are tagged as seconds, as their column names say.
                ReferrerData(
                    availability = true,
                    store = DeviceStoreSourceType.CAFEBAZAAR.name,
                    installBeginTime = Time(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_INSTALL_TIME)), TimeUnit.SECONDS),
                    referralTime = Time(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CLICK_TIME)), TimeUnit.SECONDS),
                    referrer = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REFERRER))
                )
            }
        } catch (e: Exception) {
            null
        }
        // The listener is called outside the try, so an exception it throws is not turned into
        // onNotAvailable.
        if (referrerData != null) listener.onAvailable(referrerData) else listener.onNotAvailable()
    }

    companion object {
        const val REFERRER_PROVIDER_AUTHORITY = "com.farsitel.bazaar.referrerprovider"
        const val COLUMN_REFERRER = "referrer"
        const val COLUMN_CLICK_TIME = "referrer_click_timestamp_seconds"
        const val COLUMN_INSTALL_TIME = "install_begin_timestamp_seconds"
    }
}
