/*
 * Registered once with the Application, it passes each activity event synchronously, in
 * registration order, to every ActivityLifecycleCallback, on the thread Android reports it on.
 */
package ir.dorravo.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hears the Application's activity callbacks and passes each to every registered callback.
 */
class AppLifecycleNotifier : Application.ActivityLifecycleCallbacks {
    /**
     * Copy-on-write allows registering from any thread during a delivery; a callback added
     * mid-event sees only later events, and with no removal it stays for the life of the process.
     */
    private val callbacks = CopyOnWriteArrayList<ActivityLifecycleCallback>()

    /**
     * Registering the same callback twice makes it receive every event twice.
     */
    fun registerCallback(callback: ActivityLifecycleCallback) {
        callbacks.add(callback)
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) =
        callbacks.forEach { it.onActivityCreated(activity, bundle) }

    override fun onActivityStarted(activity: Activity) = callbacks.forEach { it.onActivityStarted(activity) }

    override fun onActivityResumed(activity: Activity) = callbacks.forEach { it.onActivityResumed(activity) }

    override fun onActivityPaused(activity: Activity) = callbacks.forEach { it.onActivityPaused(activity) }

    override fun onActivityStopped(activity: Activity) = callbacks.forEach { it.onActivityStopped(activity) }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) =
        callbacks.forEach { it.onActivitySaveInstanceState(activity, bundle) }

    override fun onActivityDestroyed(activity: Activity) = callbacks.forEach { it.onActivityDestroyed(activity) }
}
