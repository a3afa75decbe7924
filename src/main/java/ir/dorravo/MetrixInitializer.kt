package ir.dorravo

import android.content.Context
import ir.dorravo.di.DIMetrixComponent
import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixGlobals
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.di.MetrixInternalComponent
import ir.dorravo.internal.init.ComponentNotAvailableException
import ir.dorravo.internal.init.MetrixComponentInitializer
import ir.dorravo.internal.log.Mlog
import ir.dorravo.lifecycle.di.LifecycleComponent
import ir.dorravo.referrer.di.ReferrerComponent
import ir.dorravo.session.MetrixAppLifecycleListener_Provider

/**
 * Metrix component initializer
 * Provides and initializes Metrix component. Also, initializes all of the sub-components.
 */
class MetrixInitializer : MetrixComponentInitializer() {
    private lateinit var metrixComponent: MetrixComponent

    // After all components initialized, this method will be called
    override fun postInitialize(context: Context) {
        // Relies on preInitialize having set metrixComponent. Reaching here without it throws
        // because the property is lateinit.
        metrixComponent.legacySupport().checkForLegacySessions()
        metrixComponent.deeplinkLauncher().checkForDeferredDeeplink()
        // These values are read and discarded; the calls exist only so the getters run during
        // initialization.
        metrixComponent.advertisingInfoProvider().advertisingInfo
        metrixComponent.deviceIdHelper().oaidInfo
        metrixComponent.sessionProvider().initializeSessionFlow()
        metrixComponent.userIdHolder().checkUserIdStatus()
        metrixComponent.attributionManager().checkAttributionState()
        // Register MetrixActivityLifecycle to lifecycleNotifier.
        metrixComponent.lifecycleNotifier().registerCallback(metrixComponent.activityLifecycle())

        Mlog.info("Initialization", "Metrix module initialization completed.", Pair("Engine", "android"))
    }

    // Before initialization, this method will be called.
    override fun preInitialize(context: Context) {
        // Internal, Referrer and Lifecycle components must already be registered. A missing one
        // throws ComponentNotAvailableException with its name, and nothing below runs.
        val internalComponent = MetrixInternals.getComponent(MetrixInternalComponent::class.java)
                ?: throw ComponentNotAvailableException("Internal")
        val referrerComponent = MetrixInternals.getComponent(ReferrerComponent::class.java)
                ?: throw ComponentNotAvailableException("Referrer")
        val lifecycleComponent = MetrixInternals.getComponent(LifecycleComponent::class.java)
                ?: throw ComponentNotAvailableException("Lifecycle")
        metrixComponent = DIMetrixComponent.builder()
            .metrixInternalComponent(internalComponent)
            .referrerComponent(referrerComponent)
            .lifecycleComponent(lifecycleComponent)
            .build()

        // Manifest data and Moshi adapters are set up before registration, so the component is not
        // exposed through MetrixInternals until it is ready.
        metrixComponent.appManifest().extractManifestData()
        extendMoshi(metrixComponent.metrixMoshi())

        // From here on, MetrixApi calls can obtain the component.
        MetrixInternals.registerComponent("Metrix", MetrixComponent::class.java, metrixComponent)
        MetrixInternals.registerConfigId("Metrix", MetrixGlobals.appId)
        // Heard from now on: its relays hand each activity on to the cpu executor, after
        // postInitialize has set up the session flow.
        lifecycleComponent.appLifecycleNotifier().registerCallback(MetrixAppLifecycleListener_Provider.get())
    }
}
