/*
 * Reads the activity's simple class name on the calling thread, then moves to the cpu executor to
 * record and publish it. Subscribers to the two relays and readers of activityFunnel therefore see
 * events in that executor's order.
 */
package ir.dorravo.session

import android.app.Activity
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.internal.utils.common.rx.PublishRelay
import ir.dorravo.internal.utils.common.rx.Relay
import ir.dorravo.lifecycle.ActivityLifecycleCallback

/**
 * Turns activity resumes and pauses into relays of activity names, on the cpu executor where the
 * session code runs. activityFunnel lists the activities resumed in the current session.
 */
internal class MetrixAppLifecycleListener : ActivityLifecycleCallback() {
    private val resumedActivities = PublishRelay<String>()
    private val pausedActivities = PublishRelay<String>()
    /**
     * Grows with every resume and is never cleared here; a resumed name is appended before the
     * resume relay fires, so subscribers already find it in the list.
     */
    val activityFunnel = mutableListOf<String>()

    fun onActivityResumed(): Relay<String> = resumedActivities

    fun onActivityPaused(): Relay<String> = pausedActivities

    override fun onActivityResumed(activity: Activity) {
        // The executor block captures only this name, not the Activity itself.
        val name = activity.javaClass.simpleName
        cpuExecutor {
            activityFunnel.add(name)
            resumedActivities.accept(name)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        val name = activity.javaClass.simpleName
        cpuExecutor { pausedActivities.accept(name) }
    }
}
