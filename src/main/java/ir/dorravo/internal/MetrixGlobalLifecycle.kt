package ir.dorravo.internal

import ir.dorravo.internal.utils.common.LifecycleState

/**
 * Tracks three separate phases: pre-init, post-init and config update. Each is completed only
 * through the internal signal functions below.
 */
public class MetrixGlobalLifecycle() {
    private val preInitState = LifecycleState()
    private val postInitState = LifecycleState()
    private val configUpdateState = LifecycleState()

    // Module internal APIs
    // These can only be called by Metrix modules as a signal when they complete certain phase
    internal fun configUpdated() {
        configUpdateState.complete()
    }

    /**
     * This is false until postInitComplete has been called.
     */
    fun isPostInitComplete(): Boolean {
        return postInitState.isCompleted()
    }

    internal fun postInitComplete() {
        postInitState.complete()
    }

    internal fun preInitComplete() {
        preInitState.complete()
    }

    // Functions to register some code block to be called after reaching certain phase
    // They follow this rule: if required phase is already completed,
    // then todo code block will be called immediately when calling waitFor;
    // otherwise, it will be called after phase completion.

    public fun waitForConfigUpdate(todo: () -> Unit) {
        configUpdateState.wait(todo)
    }

    public fun waitForPostInit(todo: () -> Unit) {
        postInitState.wait(todo)
    }

    public fun waitForPreInit(todo: () -> Unit) {
        preInitState.wait(todo)
    }
}
