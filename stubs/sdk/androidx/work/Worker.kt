// Working replacement for AndroidX WorkManager's workers: a worker's doWork runs on its
// background executor.
package androidx.work

import android.content.Context
import java.util.concurrent.Executor
import java.util.concurrent.Executors

@Suppress("UNUSED_PARAMETER")
abstract class ListenableWorker(context: Context, workerParameters: WorkerParameters) {
    abstract class Result {
        class Success : Result()

        companion object {
            @JvmStatic
            fun success(): Result = Success()
        }
    }

    open fun getBackgroundExecutor(): Executor = defaultExecutor

    internal abstract fun startWork()

    private companion object {
        val defaultExecutor: Executor = Executors.newSingleThreadExecutor()
    }
}

abstract class Worker(context: Context, workerParams: WorkerParameters) : ListenableWorker(context, workerParams) {
    abstract fun doWork(): Result

    override fun startWork() {
        getBackgroundExecutor().execute { doWork() }
    }
}
