/*
 * Forwards every activity-creation event to the attribution manager; other lifecycle events keep
 * ActivityLifecycleCallback's own handling.
 */
package ir.dorravo

import android.app.Activity
import android.os.Bundle
import ir.dorravo.lifecycle.ActivityLifecycleCallback

internal class ActivityLifecycle(private val attributionManager: AttributionManager) :
    ActivityLifecycleCallback() {

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        attributionManager.doOnActivityCreated(activity)
    }
}
