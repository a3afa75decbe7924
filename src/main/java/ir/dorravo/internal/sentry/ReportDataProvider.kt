/*
 * Collects device facts for error reports: screen resolution from the injected helper, memory
 * figures from the system activity service, and an emulator check. Memory is queried once, when
 * any memory getter is first called, and that snapshot is reused afterwards. If the query throws,
 * all three memory getters return null.
 */
package ir.dorravo.internal.sentry

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import ir.dorravo.internal.utils.EmulatorDetector
import ir.dorravo.internal.utils.common.DeviceInfoHelper

internal class ReportDataProvider(private val context: Context, private val deviceInfoHelper: DeviceInfoHelper) {

    private val activityManager: ActivityManager? by lazy {
        context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    }

    private val deviceMemoryInfoModel: MemoryInfo? by lazy {
        getDeviceMemoryInfo()
    }

    private fun getDeviceMemoryInfo(): MemoryInfo? {
        return try {
            val memoryInfo = ActivityManager.MemoryInfo()
            // With no ActivityManager the call is skipped and the unfilled MemoryInfo values are
            // still returned, not null.
            activityManager?.getMemoryInfo(memoryInfo)
            // totalMem is read only on API 16 and above, so older devices report total as null.
            MemoryInfo(
                total = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) memoryInfo.totalMem else null,
                free = memoryInfo.availMem,
                lowMemory = memoryInfo.lowMemory
            )
        } catch (exception: Exception) {
            null
        }
    }

    fun getScreenResolution(): String {
        // Joins the helper's x and y, so 1080 and 1920 become "1080*1920".
        return deviceInfoHelper.getScreenSize().let {
            "${it.x}*${it.y}"
        }
    }

    fun getDeviceFreeMemory() = deviceMemoryInfoModel?.free

    fun getDeviceTotalMemory() = deviceMemoryInfoModel?.total

    fun isDeviceLowOnMemory() = deviceMemoryInfoModel?.lowMemory

    fun isEmulator() = EmulatorDetector.detectEmulator()
}
