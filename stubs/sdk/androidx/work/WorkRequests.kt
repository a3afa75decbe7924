// Working replacement for the part of AndroidX WorkManager that the SDK calls (WorkManager is not
// served by Maven Central): one-time requests with tags and an initial delay.
package androidx.work

import java.util.concurrent.TimeUnit

/**
 * Only REPLACE and KEEP; AndroidX also has APPEND and APPEND_OR_REPLACE.
 */
enum class ExistingWorkPolicy {
    REPLACE, KEEP
}

class WorkerParameters

class OneTimeWorkRequest(
    val workerClass: Class<out ListenableWorker>,
    val tags: Set<String>,
    val initialDelayMillis: Long,
)

class OneTimeWorkRequestBuilder(private val workerClass: Class<out ListenableWorker>) {
    private val tags = linkedSetOf<String>()
    private var initialDelayMillis = 0L

    fun addTag(tag: String) = apply { tags.add(tag) }

    fun setInitialDelay(duration: Long, timeUnit: TimeUnit) = apply { initialDelayMillis = timeUnit.toMillis(duration) }

    fun build() = OneTimeWorkRequest(workerClass, tags.toSet(), initialDelayMillis)
}

inline fun <reified W : ListenableWorker> OneTimeWorkRequestBuilder() = OneTimeWorkRequestBuilder(W::class.java)
