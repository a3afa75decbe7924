// Working replacement for AndroidX WorkManager (not served by Maven Central), with only what the
// SDK calls: unique one-time work that runs each worker after its delay, REPLACE and KEEP, and
// cancelling by tag. Work lives in memory for the life of the process.
package androidx.work

import android.content.Context
import android.util.Log
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class Operation {
    /**
     * Done at once with Unit; AndroidX's result is a ListenableFuture of Operation.State.SUCCESS
     * that completes once the operation is applied.
     */
    val result: Future<Unit> = CompletableFuture.completedFuture(Unit)
}

class WorkManager private constructor(private val context: Context) {
    private val scheduler = Executors.newSingleThreadScheduledExecutor { Thread(it, "WorkManager").apply { isDaemon = true } }
    private val scheduled = mutableMapOf<OneTimeWorkRequest, ScheduledFuture<*>>()
    private val uniqueWork = mutableMapOf<String, OneTimeWorkRequest>()

    /**
     * KEEP leaves work of that name that has not started yet; REPLACE cancels it.
     */
    @Synchronized
    fun enqueueUniqueWork(uniqueWorkName: String, policy: ExistingWorkPolicy, request: OneTimeWorkRequest): Operation {
        // Running work was already removed from scheduled, so KEEP enqueues again here; AndroidX's
        // KEEP also keeps running work.
        val existing = uniqueWork[uniqueWorkName]?.let { scheduled[it] }?.takeIf { !it.isDone }
        if (existing != null && policy == ExistingWorkPolicy.KEEP) return Operation()
        existing?.cancel(false)
        uniqueWork[uniqueWorkName] = request
        scheduled[request] = scheduler.schedule({ run(request) }, request.initialDelayMillis, TimeUnit.MILLISECONDS)
        return Operation()
    }

    @Synchronized
    fun cancelAllWorkByTag(tag: String): Operation {
        scheduled.filterKeys { tag in it.tags }.values.forEach { it.cancel(false) }
        return Operation()
    }

    private fun run(request: OneTimeWorkRequest) {
        synchronized(this) { scheduled.remove(request) }
        try {
            val constructor = request.workerClass.getDeclaredConstructor(Context::class.java, WorkerParameters::class.java)
            constructor.isAccessible = true
            constructor.newInstance(context, WorkerParameters()).startWork()
        } catch (e: Exception) {
            Log.e("WorkManager", "Work ${request.workerClass.name} failed", e)
        }
    }

    @Synchronized
    private fun cancelAll() {
        scheduled.values.forEach { it.cancel(false) }
        scheduler.shutdown()
    }

    companion object {
        private var instance: WorkManager? = null

        /**
         * One instance per application: a new application context (a new process) starts with no
         * pending work.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): WorkManager {
            val appContext = context.applicationContext
            instance?.takeIf { it.context === appContext }?.let { return it }
            instance?.cancelAll()
            return WorkManager(appContext).also { instance = it }
        }
    }
}
