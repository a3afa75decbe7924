/*
 * Tracks whether the user id has been captured. Callbacks passed to waitForUserId are tied to the
 * state that userIdCaptured completes.
 */
package ir.dorravo.internal

import android.content.Context
import ir.dorravo.internal.utils.common.LifecycleState

public class MetrixLifecycle(
    public val context: Context,
) {
    private val userIdFetchState: LifecycleState = LifecycleState()

    internal fun userIdCaptured() {
        userIdFetchState.complete()
    }

    public fun waitForUserId(todo: () -> Unit) {
        userIdFetchState.wait(todo)
    }
}
