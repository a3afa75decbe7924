/*
 * Gates work on referrer data behind a multi-step state with one step per store source type. Each
 * store's report completes its step, and blocks passed to waitForReferrerData are handed to that
 * state's wait.
 */
package ir.dorravo.referrer.internal

import ir.dorravo.internal.utils.common.MultiStepLifecycleState
import ir.dorravo.referrer.DeviceStoreSourceType

/**
 * Completed once every store has answered, with data or without.
 */
internal class ReferrerLifecycle {
    /**
     * Steps are named by the enum constant names, so referrerDataRetrieved must complete exactly
     * those names.
     */
    private val referrerState = MultiStepLifecycleState(DeviceStoreSourceType.values().map { it.name })

    fun referrerDataRetrieved(source: DeviceStoreSourceType) {
        referrerState.complete(source.name)
    }

    fun waitForReferrerData(todo: () -> Unit) {
        referrerState.wait(todo = todo)
    }
}
