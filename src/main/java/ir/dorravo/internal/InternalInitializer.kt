/*
 * Sets up the SDK's internal component in two phases. preInitialize builds it from the context,
 * installs the uncaught-exception handler and logcat logging, then registers the component with
 * MetrixInternals. postInitialize then works through that component's server config.
 */
package ir.dorravo.internal

import android.content.Context

import ir.dorravo.internal.di.DIMetrixInternalComponent
import ir.dorravo.internal.di.MetrixInternalComponent
import ir.dorravo.internal.di.MetrixInternalModule
import ir.dorravo.internal.init.MetrixComponentInitializer
import ir.dorravo.internal.log.LogLevel
import ir.dorravo.internal.log.LogcatLogHandler
import ir.dorravo.internal.log.Mlog

internal class InternalInitializer : MetrixComponentInitializer() {
    /**
     * Declared lateinit, so calling postInitialize before preInitialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var internalComponent: MetrixInternalComponent

    override fun preInitialize(context: Context) {
        internalComponent = DIMetrixInternalComponent
            .builder()
            .metrixInternalModule(MetrixInternalModule(context))
            .build()

        // Installed before registration, so a Metrix-caused crash in between is still logged.
        // ExceptionCatcher.reportError's ?. chain just skips the crash reporter if the component
        // cannot be found yet.
        ExceptionCatcher.registerUnhandledMetrixExceptionCatcher()

        initLogging()

        // Register internal component, so it can be accessed/injected anywhere in the SDK.
        MetrixInternals.registerComponent(
            "Internal",
            MetrixInternalComponent::class.java,
            internalComponent
        )
    }

    /**
     * Fetches the server config, or goes on with the stored one while it is fresh.
     */
    override fun postInitialize(context: Context) {
        internalComponent.serverConfig().checkConfigStatus()
    }

    private fun initLogging() {
        LogcatLogHandler("Metrix", LogLevel.INFO, false, false).also { console ->
            Mlog.addHandler(console)
            // The console handler is built with INFO, while the global filter is set to TRACE.
            Mlog.setLevelFilter(LogLevel.TRACE)
        }
    }
}
