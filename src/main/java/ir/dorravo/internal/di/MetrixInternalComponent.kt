/*
 * Lists the objects the internal module shares with other modules. The Metrix module's di
 * providers read context, storage, Moshi, server config and the helpers from here.
 */
package ir.dorravo.internal.di

import android.content.Context
import ir.dorravo.internal.MetrixGlobalLifecycle
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.ServerConfig
import ir.dorravo.internal.init.MetrixModuleComponent
import ir.dorravo.internal.network.NetworkCourier
import ir.dorravo.internal.sentry.CrashReporter
import ir.dorravo.internal.utils.common.AdvertisingInfoProvider
import ir.dorravo.internal.utils.common.ApplicationInfoHelper
import ir.dorravo.internal.utils.common.DeviceInfoHelper
import ir.dorravo.internal.utils.common.ManifestReader

/**
 * What the internal module shares with the other modules.
 */
internal interface MetrixInternalComponent : MetrixModuleComponent {
    fun advertisingInfoProvider(): AdvertisingInfoProvider
    fun applicationInfoHelper(): ApplicationInfoHelper
    fun context(): Context
    fun crashReporter(): CrashReporter
    fun deviceInfoHelper(): DeviceInfoHelper
    fun globalLifecycle(): MetrixGlobalLifecycle
    fun manifestReader(): ManifestReader
    fun metrixMoshi(): MetrixMoshi
    fun metrixStorage(): MetrixStorage
    /**
     * This is the ir.dorravo.internal.network courier, a different type from the
     * ir.dorravo.network one that AttributionManager uses.
     */
    fun networkCourier(): NetworkCourier
    fun serverConfig(): ServerConfig
}
