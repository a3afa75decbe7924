// Working replacement for AndroidX WorkManager's workers: a worker's doWork runs on its
// background executor.
package androidx.work

import android.content.Context
import java.util.concurrent.Executor

@Suppress("UNUSED_PARAMETER")
abstract class ListenableWorker(context: Context, workerParameters: WorkerParameters) {
    abstract class Result {
        class Success : Result()

        companion object {
            @JvmStatic
            fun success(): Result = Success()
        }
    }

    abstract fun getBackgroundExecutor(): Executor

    internal abstract fun startWork()
}

abstract class Worker(context: Context, workerParams: WorkerParameters) : ListenableWorker(context, workerParams) {
    abstract fun doWork(): Result

    override fun startWork() {
        // The Result of doWork is dropped here; AndroidX passes it back to WorkManager.
        getBackgroundExecutor().execute { doWork() }
    }
}
