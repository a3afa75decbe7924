/*
 * Defines a WorkManager worker that looks up the Metrix component, has it inject a PostOffice into
 * this worker, and then asks that PostOffice to collect and send a parcel of events, running on
 * the CPU executor.
 */
package ir.dorravo.messaging

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixException
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.cpuExecutor

import java.util.concurrent.Executor

internal class EventsPosterTask(
    context: Context,
    workerParameters: WorkerParameters,
) : Worker(context, workerParameters) {
    companion object {
        const val TASK_ID = "metrix_events_sender_task"
    }

    /**
     * Set only by component.inject in doWork, so it must not be read before that call.
     */
    lateinit var postOffice: PostOffice

    override fun doWork(): ListenableWorker.Result {
        val component = MetrixInternals.getComponent(MetrixComponent::class.java)
            ?: throw MetrixException("Error trying to retrieve Metrix instance in Session-end detector task")
        component.inject(this)
        postOffice.collectAndSendParcel()
        return ListenableWorker.Result.success()

    }

    override fun getBackgroundExecutor(): Executor {
        return cpuExecutor()
    }
}
