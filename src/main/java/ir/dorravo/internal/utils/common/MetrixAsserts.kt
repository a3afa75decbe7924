/*
 * Optional debug checks on which thread is running the caller, compared against a block handed to
 * cpuExecutor.
 */
package ir.dorravo.internal.utils.common

import ir.dorravo.internal.cpuExecutor

internal fun assertCpuExecutor() {
    if (!assertionsEnabled()) return
    val currentThread = Thread.currentThread()
    // Built before the block is queued so its stack trace points at the caller, not at the
    // executor.
    val exception = AssertionError("Expected code to be run in cpu thread but it wasn't")
    // The block compares the thread that runs it with the caller's captured thread.
    cpuExecutor {
        if (Thread.currentThread() != currentThread) {
            throw exception
        }
    }
}

internal fun assertNotCpuExecutor() {
    if (!assertionsEnabled()) return
    val currentThread = Thread.currentThread()
    val exception = AssertionError("Expected code not to be run in cpu thread but it was")
    cpuExecutor {
        if (Thread.currentThread() == currentThread) {
            throw exception
        }
    }
}

/**
 * While this returns false, both checks return at once and nothing is queued.
 */
private fun assertionsEnabled(): Boolean {
    return false
}
