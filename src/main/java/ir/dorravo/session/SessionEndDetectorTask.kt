/*
 * A WorkManager worker that gets the Metrix component, injects its SessionProvider field and asks
 * it to end the session, then reports success. Injection must come before endSession because
 * sessionProvider is lateinit. Without a component the task throws instead of finishing. The work
 * runs on the SDK's cpu executor instead of WorkManager's default background executor.
 */
package ir.dorravo.session

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixException
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.cpuExecutor
import java.util.concurrent.Executor

/**
 * Runs once sessionEndThreshold has passed after the last pause with no resume, and ends the
 * session.
 */
internal class SessionEndDetectorTask(
    context: Context,
    workerParameters: WorkerParameters,
) : Worker(context, workerParameters) {
    lateinit var sessionProvider: SessionProvider

    override fun doWork(): ListenableWorker.Result {
        val component = MetrixInternals.getComponent(MetrixComponent::class.java)
            ?: throw MetrixException("Error trying to retrieve Metrix instance in Session-end detector task")
        component.inject(this)
        sessionProvider.endSession()
        return ListenableWorker.Result.success()
    }

    override fun getBackgroundExecutor(): Executor = cpuExecutor()
}
