/*
 * Turns a Throwable into a Sentry crash model and sends it through NetworkCourier to the DSN held
 * in the server config. createCrashModel gathers app, device, OS, user and tag data from the
 * injected helpers, then walks the cause chain into exception entries with stack frames.
 * reportError builds that model and hands the resulting Call to justCall. If any gathering step
 * throws an Exception, an empty SentryCrashModel is sent instead.
 */
package ir.dorravo.internal.sentry

import android.content.Context
import ir.dorravo.internal.ServerConfig
import ir.dorravo.internal.network.NetworkCourier
import ir.dorravo.internal.sentry.model.AppModel
import ir.dorravo.internal.sentry.model.ContextModel
import ir.dorravo.internal.sentry.model.DeviceModel
import ir.dorravo.internal.sentry.model.ExceptionModel
import ir.dorravo.internal.sentry.model.FrameModel
import ir.dorravo.internal.sentry.model.ModulesModel
import ir.dorravo.internal.sentry.model.OSModel
import ir.dorravo.internal.sentry.model.SdkModel
import ir.dorravo.internal.sentry.model.SentryCrashModel
import ir.dorravo.internal.sentry.model.StackTraceModel
import ir.dorravo.internal.sentry.model.TagsModel
import ir.dorravo.internal.sentry.model.UserModel
import ir.dorravo.internal.utils.common.AdvertisingInfoProvider
import ir.dorravo.internal.utils.common.ApplicationInfoHelper
import ir.dorravo.internal.utils.common.DeviceInfoHelper
import ir.dorravo.internal.utils.common.justCall
import java.util.Locale

internal class CrashReporter(
    private val context: Context,
    private val networkCourier: NetworkCourier,
    private val applicationInfoHelper: ApplicationInfoHelper,
    private val deviceInfoHelper: DeviceInfoHelper,
    private val advertisingInfoProvider: AdvertisingInfoProvider,
    private val reportDataProvider: ReportDataProvider,
    private val config: ServerConfig
) {
    /**
     * toString gives the lowercase name, so STABLE becomes stable, which is the text the tags'
     * environment field receives.
     */
    enum class Environment {
        DEVELOPMENT, ALPHA, BETA, STABLE;

        override fun toString(): String {
            return name.toLowerCase(Locale.getDefault())
        }
    }

    private fun createCrashModel(sourceException: Throwable, name: String? = null): SentryCrashModel {
        try {
            // The message falls back in order: the given name, then the exception's message, then
            // its cause's message, and finally an empty string.
            val message =
                name ?: sourceException.message ?: sourceException.cause?.message ?: ""
            val module = ModulesModel("1.6.0")

            val sdk = SdkModel(
                "1.6.0", 100600099
            )
            val app = AppModel(
                context.applicationContext.applicationInfo.name,
                applicationInfoHelper.getApplicationVersion(),
                applicationInfoHelper.getApplicationVersionCode(),
                appPackageName = context.applicationContext.packageName,
                targetSdkVersion = applicationInfoHelper.getApplicationTargetSDKVersion(),
                minSdkVersion = applicationInfoHelper.getApplicationMinSDKVersion()
            )
            val device = DeviceModel(
                deviceInfoHelper.getDeviceModel(),
                deviceInfoHelper.getDeviceModel()?.toUpperCase(Locale.ENGLISH),
                deviceInfoHelper.getCpuAbiFromSupportedAbis(),
                deviceInfoHelper.getDeviceManufacturer(),
                deviceInfoHelper.getScreenOrientation(),
                deviceInfoHelper.getDeviceBrand(),
                reportDataProvider.getDeviceTotalMemory(),
                reportDataProvider.getDeviceFreeMemory(),
                reportDataProvider.isDeviceLowOnMemory(),
                reportDataProvider.isEmulator(),
                deviceInfoHelper.getScreenDensity(),
                screenResolution = reportDataProvider.getScreenResolution()
            )
            val os = OSModel(
                "Android", deviceInfoHelper.getOSVersion(), deviceInfoHelper.getOSVersionCode(),
                deviceInfoHelper.isRooted()
            )
            // When no advertising info is available, the user id is null.
            val user = UserModel(
                advertisingInfoProvider.advertisingInfo?.advertisingId
            )
            // This local named context shadows the Android Context field, so the tags below reach
            // the field through this.context.
            val context = ContextModel(sdk, app, os, device, user)
            val tags = TagsModel(
                deviceInfoHelper.getDeviceBrand(), this.context.applicationContext.packageName,
                targetSDKVersion = applicationInfoHelper.getApplicationTargetSDKVersion(),
                minSDKVersion = applicationInfoHelper.getApplicationMinSDKVersion(),
                environment = environment().toString(), level = "error",
                os = deviceInfoHelper.getOSVersion(), rooted = deviceInfoHelper.isRooted()
            )
            val exceptionChain = ArrayList<Throwable>()
            exceptionChain.add(sourceException)
            var throwableCause = sourceException.cause
            // Keeps at most MAX_THROWABLE_CHAIN_LENGTH throwables, counting the source. With a
            // ten-deep cause chain only the first five are kept, and a cause chain that loops back
            // on itself still stops here.
            while (throwableCause != null && exceptionChain.size < MAX_THROWABLE_CHAIN_LENGTH) {
                exceptionChain.add(throwableCause)
                throwableCause = throwableCause.cause
            }

            val chain = exceptionChain.map { e ->
                val type = e::class.java.canonicalName
                val value = e.message
                val stacktrace = StackTraceModel(
                    e.stackTrace.map {
                        // Each StackTraceElement becomes one frame, in the order of the original
                        // stack, with the class name passed for both of the first two fields.
                        FrameModel(
                            it.className, it.className, inApp = it.isNativeMethod,
                            function = it.methodName, lineNumber = it.lineNumber
                        )
                    }
                )
                ExceptionModel(type, value, stacktrace = stacktrace)
            }

            return SentryCrashModel(message, "1.6.0",
                module, context, tags, exception = chain)
        } catch (e: Exception) {
            // Any failure while collecting report data falls back to an empty crash model
        }
        return SentryCrashModel()
    }

    /**
     * This always returns STABLE, so every report is tagged with environment stable.
     */
    private fun environment(): Environment {
        return Environment.STABLE
    }

    fun reportError(e: Throwable, name: String? = null) {
        // Each call builds a new model, so device and memory values are read at the moment of the
        // report, and the DSN is read from the config on every call.
        networkCourier.reportCrash(config.config.sentryDSN, createCrashModel(e, name)).justCall()
    }

    companion object {
        /**
         * Upper limit on throwables per report, counting the source exception itself.
         */
        private const val MAX_THROWABLE_CHAIN_LENGTH = 5
    }
}
