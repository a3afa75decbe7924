/*
 * Scheduled thread pool that reports each failed task under its name, including exceptions that a
 * task's Future would otherwise hold back. It also adds a schedule overload that takes a Time
 * delay and a Kotlin lambda.
 */
package ir.dorravo.internal

import ir.dorravo.internal.utils.common.Time
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal open class MetrixExecutor(val name: String, size: Int = 1) : ScheduledThreadPoolExecutor(size) {

    override fun afterExecute(r: Runnable, t: Throwable?) {
        super.afterExecute(r, t)
        var error = t
        // This pool runs every task wrapped in a Future that captures its exception, so t is
        // usually null and the failure must be pulled out of the Future.
        if (error == null && r is Future<*>) {
            try {
                // get is called only on a finished Future, so an unfinished periodic task never
                // blocks this thread.
                if (r.isDone) {
                    r.get()
                }
            } catch (e: CancellationException) {
                error = e
            } catch (e: ExecutionException) {
                // Reports the exception the task itself threw, not the wrapper.
                error = e.cause
            } catch (e: InterruptedException) {
                // Restores the interrupt flag. No error is reported in this case.
                Thread.currentThread().interrupt()
            }
        }
        if (error != null) {
            ExceptionCatcher.reportError(name, error)
        }
    }

    open fun schedule(delay: Time, f: () -> Unit) {
        schedule(Runnable { f() }, delay.toMillis(), TimeUnit.MILLISECONDS)
    }
}
