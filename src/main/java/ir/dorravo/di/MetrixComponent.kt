/*
 * Declares every object the Metrix module exposes, one accessor per object. Several accessors
 * match objects that the di providers take from other components. Context, storage, Moshi, server
 * config, the global lifecycle and the device, application, advertising and manifest helpers come
 * from the Internal component. Referrer and referrerLifecycle come from the Referrer component.
 * Lifecycle, appState and lifecycleNotifier come from the Lifecycle component.
 */
package ir.dorravo.di

import android.content.Context
import ir.dorravo.ActivityLifecycle
import ir.dorravo.AppManifest
import ir.dorravo.AttributionManager
import ir.dorravo.Authentication
import ir.dorravo.DeeplinkLauncher
import ir.dorravo.UserConfiguration
import ir.dorravo.UserInfoHolder
import ir.dorravo.internal.LegacySupportPatch
import ir.dorravo.internal.MetrixGlobalLifecycle
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.ServerConfig
import ir.dorravo.internal.utils.common.AdvertisingInfoProvider
import ir.dorravo.internal.utils.common.ApplicationInfoHelper
import ir.dorravo.internal.utils.common.DeviceInfoHelper
import ir.dorravo.internal.utils.common.ManifestReader
import ir.dorravo.lifecycle.AppLifecycleNotifier
import ir.dorravo.lifecycle.AppState
import ir.dorravo.lifecycle.Lifecycle
import ir.dorravo.messaging.EventCourier
import ir.dorravo.messaging.EventsPosterTask
import ir.dorravo.referrer.Referrer
import ir.dorravo.referrer.internal.ReferrerLifecycle
import ir.dorravo.session.SessionEndDetectorTask
import ir.dorravo.session.SessionIdProvider
import ir.dorravo.session.SessionProvider
import ir.dorravo.utils.DeviceIdHelper
import ir.dorravo.utils.DeviceInfoProvider
import ir.dorravo.utils.GeoUtils
import ir.dorravo.utils.NetworkInfoHelper
import ir.dorravo.utils.SimInfoHelper
import ir.dorravo.internal.init.MetrixModuleComponent

/**
 * What the Metrix module offers: MetrixApi, MetrixInitializer and the workers obtain everything
 * through it.
 */
internal interface MetrixComponent : MetrixModuleComponent {
    fun context(): Context
    fun metrixStorage(): MetrixStorage
    /**
     * Takes a task built elsewhere and supplies the dependencies it needs, instead of returning an
     * object.
     */
    fun inject(eventsPosterTask: EventsPosterTask)
    fun userIdHolder(): UserInfoHolder
    fun simInfoHelper(): SimInfoHelper
    fun deviceInfoHelper(): DeviceInfoHelper
    /**
     * Same pattern as for EventsPosterTask, for the session end detector.
     */
    fun inject(sessionEndDetectorTask: SessionEndDetectorTask)
    fun userConfiguration(): UserConfiguration
    fun deviceIdHelper(): DeviceIdHelper
    fun networkInfoHelper(): NetworkInfoHelper
    fun referrerLifecycle(): ReferrerLifecycle
    fun sessionIdProvider(): SessionIdProvider
    fun sessionProvider(): SessionProvider
    /**
     * The manager that DeeplinkLauncher waits on before asking for a deeplink.
     */
    fun attributionManager(): AttributionManager
    fun geoUtils(): GeoUtils
    fun eventCourier(): EventCourier
    /**
     * Opens a deferred deeplink at most once across restarts.
     */
    fun deeplinkLauncher(): DeeplinkLauncher
    fun referrer(): Referrer
    fun applicationInfoHelper(): ApplicationInfoHelper
    fun lifecycleNotifier(): AppLifecycleNotifier
    fun metrixMoshi(): MetrixMoshi
    fun appManifest(): AppManifest
    fun globalLifecycle(): MetrixGlobalLifecycle
    fun appState(): AppState
    fun serverConfig(): ServerConfig
    fun deviceInfoProvider(): DeviceInfoProvider
    fun advertisingInfoProvider(): AdvertisingInfoProvider
    fun manifestReader(): ManifestReader
    fun legacySupport(): LegacySupportPatch
    fun lifecycle(): Lifecycle
    fun activityLifecycle(): ActivityLifecycle
    /**
     * Signs outgoing parcels with the SDK signature and device info.
     */
    fun authenticationHelper(): Authentication
}
