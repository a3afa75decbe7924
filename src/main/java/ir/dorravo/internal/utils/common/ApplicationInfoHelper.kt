/*
 * Reads the host app's own package through the PackageManager; a NameNotFoundException becomes
 * null, while the SDK levels come straight from the context's ApplicationInfo.
 */
package ir.dorravo.internal.utils.common

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * Reads the host app's own package data: manifest meta-data, version and SDK levels.
 */
class ApplicationInfoHelper(private val context: Context) {
    /**
     * Flags 0 asks only for the basic PackageInfo, which holds both the version name and the
     * version code.
     */
    private fun packageInfo(): PackageInfo? = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /**
     * Null covers both a missing package and a manifest with no meta-data entries.
     */
    fun getManifestMetaData(): Bundle? = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    fun getApplicationVersion(): String? = packageInfo()?.versionName

    fun getApplicationVersionCode(): Long? = packageInfo()?.longVersionCode

    fun getApplicationTargetSDKVersion(): Int = context.applicationInfo.targetSdkVersion

    fun getApplicationMinSDKVersion(): Int = context.applicationInfo.minSdkVersion
}
