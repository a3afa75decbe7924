/*
 * Holds a one-time completion flag and the blocks waiting on it, both guarded by one lock.
 */
package ir.dorravo.internal.utils.common

/**
 * A one-way flag: blocks given to [wait] before [complete] run once, in order, on completion;
 * blocks given afterwards run at once on the caller's thread.
 */
internal class LifecycleState {
    private val waiting = mutableListOf<() -> Unit>()

    @Volatile
    private var completed = false

    fun isCompleted(): Boolean = completed

    fun complete() {
        // The blocks run after the lock is released, so other threads calling wait are not held up
        // by them.
        val toRun = synchronized(this) {
            if (completed) return
            completed = true
            waiting.toList().also { waiting.clear() }
        }
        toRun.forEach { it() }
    }

    fun wait(todo: () -> Unit) {
        // Uses the same lock as complete, so no block is lost.
        synchronized(this) {
            if (!completed) {
                waiting.add(todo)
                return
            }
        }
        todo()
    }
}
