/*
 * Gathers device, OS and display facts: hardware names and the SDK level come from Build
 * constants, while screen values are read from the context's resources at each call, so they
 * follow the current configuration.
 */
package ir.dorravo.internal.utils.common

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import java.io.File

/**
 * Device, screen and OS facts, read from Build and the app's resources.
 */
class DeviceInfoHelper(private val context: Context) {
    fun getDeviceModel(): String? = Build.MODEL

    fun getDeviceBrand(): String? = Build.BRAND

    fun getDeviceManufacturer(): String? = Build.MANUFACTURER

    /**
     * SUPPORTED_ABIS is ordered by preference, so the first entry is the primary ABI; an empty
     * array gives null.
     */
    fun getCpuAbiFromSupportedAbis(): String? = Build.SUPPORTED_ABIS.firstOrNull()

    fun getOSVersion(): String? = Build.VERSION.RELEASE

    fun getOSVersionCode(): Int = Build.VERSION.SDK_INT

    fun getScreenDensity(): Int = context.resources.displayMetrics.densityDpi

    /**
     * Pixel width and height for the current orientation, so the two swap when the screen rotates.
     */
    fun getScreenSize(): Point = context.resources.displayMetrics.let { Point(it.widthPixels, it.heightPixels) }

    fun getScreenOrientation(): String = when (context.resources.configuration.orientation) {
        Configuration.ORIENTATION_LANDSCAPE -> "landscape"
        Configuration.ORIENTATION_PORTRAIT -> "portrait"
        else -> "unknown"
    }

    /**
     * A su binary on one of the usual paths, or a build signed with test keys.
     */
    fun isRooted(): Boolean =
        Build.TAGS?.contains("test-keys") == true ||
            listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk").any { File(it).exists() }
}
