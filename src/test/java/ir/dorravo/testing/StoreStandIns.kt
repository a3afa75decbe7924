// Stand-ins for the store apps (Play Store referrer service, Huawei and CafeBazaar content
// providers) that tests register through Robolectric; each answers from the data a test gives it.
package ir.dorravo.testing

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-ins for the store apps' referrer services (the Play Store's bound service, the Huawei and
 * CafeBazaar content providers), registered through Robolectric. Each answers from the data the
 * test gives it and counts how often it was asked.
 */
object StoreStandIns {
    /**
     * Keyed by authority and shared by every ReferrerProvider instance, each of which finds its
     * own row through the authority it was attached with.
     */
    private val rows = mutableMapOf<String, Array<String>?>()
    /**
     * Query counters keyed by provider authority or by PLAY; each install replaces its counter
     * with a fresh one.
     */
    val asked = mutableMapOf<String, AtomicInteger>()

    class ReferrerProvider : ContentProvider() {
        private lateinit var authority: String

        // The authority is recorded here because query needs it to find both its row and its
        // counter.
        override fun attachInfo(context: Context?, info: ProviderInfo) {
            authority = info.authority
            super.attachInfo(context, info)
        }

        // Ignores projection, selection and sort and always returns three columns in this order,
        // so a row array must follow it; {"utm_source=huawei","300","400"} gives click 300 and
        // install 400.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) =
            MatrixCursor(arrayOf("referrer", "referrer_click_timestamp_seconds", "install_begin_timestamp_seconds")).apply {
                // Counted even when no row is added, which is how an empty answer still shows one
                // query.
                asked.getValue(authority).incrementAndGet()
                rows[authority]?.let { addRow(it) }
            }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    /**
     * Builds a minimal PackageInfo whose applicationInfo carries the same package name, so the
     * package manager can list it as installed.
     */
    private fun packageInfo(name: String, versionCode: Long = 1) = PackageInfo().apply {
        packageName = name
        longVersionCode = versionCode
        applicationInfo = ApplicationInfo().apply { packageName = name }
    }

    /**
     * A store app that answers through a content provider; a null row answers with an empty cursor.
     */
    private fun installContentStore(packageName: String, authority: String, row: Array<String>?) {
        rows[authority] = row
        asked[authority] = AtomicInteger()
        // The package is installed first so lookups find the store app, then the provider is
        // registered and created.
        shadowOf(TestHost.app.packageManager).installPackage(packageInfo(packageName))
        val info = ProviderInfo().apply {
            this.authority = authority
            this.packageName = packageName
            name = ReferrerProvider::class.java.name
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
        }
        shadowOf(TestHost.app.packageManager).addOrUpdateProvider(info)
        // Creating with this info attaches it, which sets the instance's authority before any
        // query.
        Robolectric.buildContentProvider(ReferrerProvider::class.java).create(info)
    }

    fun installHuawei(row: Array<String>?) =
        installContentStore("com.huawei.appmarket", "com.huawei.appmarket.commondata", row)

    fun installCafeBazaar(row: Array<String>?) =
        installContentStore("com.farsitel.bazaar", "com.farsitel.bazaar.referrerprovider", row)

    /**
     * The Play Store with its referrer service; an unbindable one answers SERVICE_UNAVAILABLE.
     */
    fun installPlayStore(referrer: String, clickSeconds: Long, installSeconds: Long, bindable: Boolean = true) {
        // The counter is reset before the bindability check, so asked holds PLAY even for an
        // unbindable store.
        asked[PLAY] = AtomicInteger()
        val component = ComponentName(PLAY, "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        val packageManager = shadowOf(TestHost.app.packageManager)
        packageManager.installPackage(packageInfo(PLAY, 80837300))
        packageManager.addServiceIfNotPresent(component)
        packageManager.addIntentFilterForService(component, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        // As on Android, unbinding does not report the service as disconnected.
        shadowOf(TestHost.app).setUnbindServiceCallsOnServiceDisconnected(false)
        // Returns early without a service object, so an unbindable store can never answer a bind.
        if (!bindable) return shadowOf(TestHost.app).declareComponentUnbindable(component)
        shadowOf(TestHost.app).setComponentNameAndServiceForBindService(component, object : IGetInstallReferrerService.Stub() {
            // Answers every request with the same bundle of referrer, click seconds and
            // install-begin seconds, and counts each call.
            override fun c(request: Bundle) = Bundle().apply {
                asked.getValue(PLAY).incrementAndGet()
                putString("install_referrer", referrer)
                putLong("referrer_click_timestamp_seconds", clickSeconds)
                putLong("install_begin_timestamp_seconds", installSeconds)
            }
        })
    }

    /**
     * The package name used for the Play service and as its key in asked.
     */
    const val PLAY = "com.android.vending"
}
