/*
 * Sets up the lifecycle module entirely in preInitialize: builds its component, hooks the
 * component's AppLifecycleNotifier into the Application and registers the component under
 * MetrixInternals.LIFECYCLE.
 */
package ir.dorravo.lifecycle

import android.app.Application
import android.content.Context
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.init.MetrixComponentInitializer
import ir.dorravo.lifecycle.di.DILifecycleComponent
import ir.dorravo.lifecycle.di.LifecycleComponent

class LifecycleInitializer : MetrixComponentInitializer() {
    /**
     * Starts hearing the Application's activity callbacks at once, so that the first activity of
     * the app is heard too.
     */
    override fun preInitialize(context: Context) {
        val lifecycleComponent = DILifecycleComponent.create()
        (context.applicationContext as Application)
            .registerActivityLifecycleCallbacks(lifecycleComponent.appLifecycleNotifier())
        // The registered component is the one whose notifier was just hooked in, so callbacks
        // added through it receive the app's activity events.
        MetrixInternals.registerComponent(MetrixInternals.LIFECYCLE, LifecycleComponent::class.java, lifecycleComponent)
    }

    override fun postInitialize(context: Context) {
    }
}
