/*
 * Reads install referrer data for the HUAWEI source from a content provider and reports the result
 * through the base class callbacks. The capture checks that the provider authority resolves,
 * queries the fixed URI, and maps the first cursor row into a ReferrerData, or records a failure.
 */
package ir.dorravo.referrer

import android.content.Context
import android.database.Cursor
import android.net.Uri

import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.utils.common.Time
import ir.dorravo.referrer.internal.ReferrerLifecycle
import ir.dorravo.referrer.utils.resolveContentProvider

import java.util.concurrent.TimeUnit

internal class HuaweiReferrerCapturer(
    referrerStore: ReferrerStore,
    referrerLifecycle: ReferrerLifecycle,
    private val context: Context,
) : ReferrerCapturer(referrerStore, referrerLifecycle) {
    companion object {
        @Deprecated("constant, should not be needed anywhere else")
        private const val REFERRER_PROVIDER_AUTHORITY = "com.huawei.appmarket.commondata"

        @Deprecated("constant, should not be needed anywhere else")
        private const val REFERRER_PROVIDER_URI =
            "content://$REFERRER_PROVIDER_AUTHORITY/item/5"
    }

    override val deviceStoreSource: DeviceStoreSourceType = DeviceStoreSourceType.HUAWEI

    override fun captureReferrerData() {
        Mlog.debug(
            tag = "Referrer",
            message = "Performing ${deviceStoreSource} referrer data request"
        )

        // If the provider cannot be resolved, no query is made and an unavailable record is stored
        // at once.
        if (!resolveContentProvider(context = context, authority = REFERRER_PROVIDER_AUTHORITY)) {
            onReferrerFetchFail()
            return
        }
        val huaweiReferrerProviderUri = Uri.parse(REFERRER_PROVIDER_URI)
        val contentResolver = context.contentResolver
        var cursor: Cursor? = null

        try {
            // Projection, selection and sort order are null, and the app's package name is passed
            // as the only selection argument.
            cursor = contentResolver.query(
                huaweiReferrerProviderUri,
                null,
                null,
                arrayOf(context.applicationContext.packageName),
                null
            )
            // A null cursor and an empty result both count as failure, and only the first row is
            // read.
            if (cursor != null && cursor.moveToFirst()) {
                onReferrerFetchSuccess(
                    referrerData = ReferrerData(
                        availability = true,
                        store = deviceStoreSource.name,
                        installBeginTime = Time(cursor.getString(2).toLong(), TimeUnit.SECONDS),
                        referralTime = Time(cursor.getString(1).toLong(), TimeUnit.SECONDS),
                        referrer = cursor.getString(0)
                    )
                )
            } else {
                onReferrerFetchFail()
            }
        } catch (e: Exception) {
            // A missing or non-numeric time column makes toLong throw, and that ends here in the
            // failure path.
            onReferrerFetchFail()
        } finally {
            // The cursor is closed on every path.
            cursor?.close()
        }
    }
}
