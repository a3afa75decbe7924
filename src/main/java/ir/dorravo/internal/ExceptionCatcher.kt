package ir.dorravo.internal

import ir.dorravo.internal.di.MetrixInternalComponent
import ir.dorravo.internal.log.Mlog

internal object ExceptionCatcher {

    /**
     * A throwable counts as ours if any frame's class name contains "ir.dorravo" or the package two
     * levels above MetrixInternals. Otherwise the check repeats on its cause chain.
     */
    private fun isItCausedByUs(e: Throwable): Boolean {
        // Is the stack trace of the exception belongs to Metrix's package?
        e.stackTrace
            .firstOrNull { it.className.contains("ir.dorravo") }
            ?.let { return true }
        // Is the stack trace of the exception belongs to Metrix's module package?
        MetrixInternals::class.java.canonicalName
            ?.substringBeforeLast('.')
            ?.substringBeforeLast('.')
            ?.let { packageName ->
                e.stackTrace.firstOrNull { it.className.contains(packageName) }?.let { return true }
            }
        // Otherwise check the cause chain recursively
        e.cause?.let { return isItCausedByUs(it) }
        return false
    }

    fun registerUnhandledMetrixExceptionCatcher() {
        // The earlier handler is kept so that crashes not caused by Metrix still reach it.
        val oldHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            // Metrix-caused exceptions are only reported, on the cpu executor, and never passed to
            // the old handler. Others reach the old handler at once, on the crashing thread.
            if (isItCausedByUs(e)) {
                cpuExecutor { reportError(t.name, throwable = e) }
            } else {
                oldHandler?.uncaughtException(t, e)
            }
        }
    }

    fun reportError(threadName: String = "", throwable: Throwable) {
        Mlog.wtf(
            "Metrix",
            "Unhandled exception occurred in Metrix SDK",
            MetrixUnhandledException(throwable),
            "Thread" to threadName
        )
        // Before the internal component is registered this is null, and the error is only logged.
        MetrixInternals.getComponent(MetrixInternalComponent::class.java)?.crashReporter()
            ?.reportError(e = throwable)
    }
}
