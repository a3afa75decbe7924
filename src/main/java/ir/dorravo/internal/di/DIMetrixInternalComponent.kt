/*
 * Implements MetrixInternalComponent by forwarding each accessor to the matching provider object's
 * get(), so the component holds no state of its own. It is built through builder():
 * metrixInternalModule() stores the module in MetrixInternalModule_Provider, which is shared by
 * the whole process, and build() returns a new instance. Context_Provider reads that module
 * lazily. The module therefore has to be passed to the builder before context() is first called.
 */
package ir.dorravo.internal.di

import android.content.Context
import ir.dorravo.internal.MetrixGlobalLifecycle
import ir.dorravo.internal.MetrixGlobalLifecycle_Provider
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.MetrixMoshi_Provider
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.MetrixStorage_Provider
import ir.dorravo.internal.ServerConfig
import ir.dorravo.internal.ServerConfig_Provider
import ir.dorravo.internal.network.NetworkCourier
import ir.dorravo.internal.network.NetworkCourier_Provider
import ir.dorravo.internal.sentry.CrashReporter
import ir.dorravo.internal.sentry.CrashReporter_Provider
import ir.dorravo.internal.utils.common.AdvertisingInfoProvider
import ir.dorravo.internal.utils.common.AdvertisingInfoProvider_Provider
import ir.dorravo.internal.utils.common.ApplicationInfoHelper
import ir.dorravo.internal.utils.common.ApplicationInfoHelper_Provider
import ir.dorravo.internal.utils.common.DeviceInfoHelper
import ir.dorravo.internal.utils.common.DeviceInfoHelper_Provider
import ir.dorravo.internal.utils.common.ManifestReader
import ir.dorravo.internal.utils.common.ManifestReader_Provider

internal class DIMetrixInternalComponent private constructor() : MetrixInternalComponent {
  override fun advertisingInfoProvider(): AdvertisingInfoProvider = AdvertisingInfoProvider_Provider.get()

  override fun applicationInfoHelper(): ApplicationInfoHelper = ApplicationInfoHelper_Provider.get()

  /**
   * Reaches the Context of the builder's module through Context_Provider, which keeps the first
   * value it reads.
   */
  override fun context(): Context = Context_Provider.get()

  override fun crashReporter(): CrashReporter = CrashReporter_Provider.get()

  override fun deviceInfoHelper(): DeviceInfoHelper = DeviceInfoHelper_Provider.get()

  override fun globalLifecycle(): MetrixGlobalLifecycle = MetrixGlobalLifecycle_Provider.get()

  override fun manifestReader(): ManifestReader = ManifestReader_Provider.get()

  override fun metrixMoshi(): MetrixMoshi = MetrixMoshi_Provider.get()

  override fun metrixStorage(): MetrixStorage = MetrixStorage_Provider.get()

  override fun networkCourier(): NetworkCourier = NetworkCourier_Provider.get()

  override fun serverConfig(): ServerConfig = ServerConfig_Provider.get()

  class Builder {
    // Writes to a process-wide holder, so a later call replaces the module for every component,
    // but not a Context that Context_Provider has already cached.
    fun metrixInternalModule(metrixInternalModule: MetrixInternalModule) = apply {
      MetrixInternalModule_Provider.set(metrixInternalModule)
    }

    // No module is required here: build() still returns without one, and context() would then
    // throw when its provider reads the unset holder.
    fun build(): MetrixInternalComponent = DIMetrixInternalComponent()
  }

  companion object {
    fun builder() = Builder()
  }
}
