/*
 * Tracks a user session from activity resume and pause events. Each resumed activity is appended
 * to a stored flow list, or its start time is refreshed if it is already last. A resume on an
 * empty flow starts a new session, and each pause adds the elapsed time to the last entry. A pause
 * schedules a delayed WorkManager job and a resume cancels it, so the end-detection job can run
 * only after a pause with no resume within the server's threshold. endSession reports and clears
 * the flow and marks the session info dirty. initializeSessionFlow must be called to wire all of
 * this up.
 */
package ir.dorravo.session

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.PersistedList
import ir.dorravo.internal.ServerConfig
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.utils.common.Time
import ir.dorravo.internal.utils.common.now
import ir.dorravo.internal.utils.common.rx.BehaviorRelay
import ir.dorravo.internal.utils.common.rx.justDo
import ir.dorravo.messaging.EventCourier
import java.util.concurrent.TimeUnit

internal class SessionProvider(
    private val eventCourier: EventCourier,
    private val serverConfig: ServerConfig,
    private val appLifecycleListener: MetrixAppLifecycleListener,
    private val sessionIdProvider: SessionIdProvider,
    private val context: Context,
    private val lastSessionHolder: LastSessionHolder,
    metrixStorage: MetrixStorage) {


    /**
     * The flow is stored so it survives process death; each entry keeps a name, a start time and
     * an accumulated duration.
     */
    private val sessionFlow: PersistedList<SessionActivity> =
        metrixStorage.createStoredList("user_session_flow", SessionActivity::class.java)
    /**
     * This stored flag is passed to the new-session event and is true only until the first
     * onNewSession call.
     */
    private var firstSession: Boolean by metrixStorage.storedBoolean("is_first_session", true)
    /**
     * Carries true on each resume and false on each pause; registerEndSessionListener reacts to
     * both values.
     */
    private val sessionStateDebounce = BehaviorRelay<Boolean>()
    /**
     * This is updated on resume as well as on pause, so it holds the time of the most recent
     * transition.
     */
    private var activityPauseTime: Time by
        metrixStorage.storedObject("activity_pause_time", Time(0, TimeUnit.MILLISECONDS), Time::class.java)

    private fun activityPaused() {
        activityPauseTime = now()
        sessionStateDebounce.accept(false)
    }

    private fun activityResumed() {
        activityPauseTime = now()
        sessionStateDebounce.accept(true)
    }

    /**
     *  Adds an activity to the session flow.
     *  @param activity maps to the name of an activity which has just been resumed.
     */
    private fun addNewSessionActivity(activity: String) {
        val sessionActivity = SessionActivity(activity, now(), now(), 0)
        sessionFlow.add(sessionActivity)
        Mlog.trace("Session", "Added a new activity to session", "Session" to sessionFlow)
    }

    /**
     * Renews sessionId and sessionNumber if necessary and reports the new session.
     */
    private fun onNewSession() {
        // This call does nothing unless the info is dirty, which is the initial state or the state
        // after endSession.
        sessionIdProvider.renewSessionInfo()
        eventCourier.newSession(firstSession)
        // Cleared after the first reported session, so every later session reports false.
        firstSession = false
    }

    private fun registerEndSessionListener() {
        justDo(
            sessionStateDebounce.filter { !it }
        ) { scheduleSessionEndDetectionTask() }

        justDo(
            sessionStateDebounce.filter { it }
        ) { WorkManager.getInstance(context).cancelAllWorkByTag("metrix_session_end_detector") }
    }

    private fun scheduleSessionEndDetectionTask() {
        val request = OneTimeWorkRequestBuilder<SessionEndDetectorTask>().apply {
            addTag("metrix_session_end_detector")
            addTag("metrix")
            // Tags the job with the session number that was current when the pause happened.
            addTag("SessionNumber: ${sessionIdProvider.sessionNumber}")
            setInitialDelay(
                serverConfig.config.sessionEndThreshold.toMillis(),
                TimeUnit.MILLISECONDS

            )
        }.build()

        // REPLACE drops any pending detector job, so the delay always counts from the latest
        // pause.
        WorkManager.getInstance(context)
            .enqueueUniqueWork("metrix_session_end_detector", ExistingWorkPolicy.REPLACE, request)
            .result

    }

    /**
     * Sends a session stop event with the current session flow and the last pause time.
     */
    private fun sendSessionStopEvent() {
        eventCourier.sessionStopped(sessionFlow, activityPauseTime)
    }

    private fun updateActivityDuration(activity: String) {
        // This throws instead of returning so that the pause subscriber's errorAction logs the
        // data and still calls activityPaused to schedule end detection.
        if (sessionFlow.isEmpty()) throw SessionException(
            "SessionFlow is empty", "Activity Name" to activity
        )
        if (sessionFlow.last().name != activity) throw SessionException(
            "Wrong value as last seen activity in sessionFlow",
            "Expected Last Seen Activity" to activity,
            "Last Activity In Session" to sessionFlow.last().name
        )

        // If the activity started at 10,000 ms and paused at 13,500 ms, the duration grows by
        // 3,500; resuming the same activity resets startTime, so the time spent in the background
        // is not counted.
        sessionFlow.last().duration += (now() - sessionFlow.last().startTime).toMillis()
        sessionFlow.save()
    }


    /**
     *  Updates the `sessionFlow` with activity names.
     *  A new session is started when the flow is empty.
     *
     *  @param activity maps to the name of an activity which has just been resumed.
     * */
    private fun updateSessionFlow(activity: String) {
        when {
            sessionFlow.isEmpty() -> {
                addNewSessionActivity(activity)
                // The activity is added before the new session is reported, so the flow is never
                // empty when that event is sent.
                onNewSession()
            }
            sessionFlow.last().name != activity -> {
                addNewSessionActivity(activity)
            }
            // The same activity resumed again restarts its timer without adding an entry, so its
            // duration keeps accumulating.
            sessionFlow.last().name == activity -> {
                sessionFlow.last().startTime = now()
                sessionFlow.save()
            }
        }
    }

    /**
     * Ends the session.
     */
    fun endSession() {
        Mlog.info(
            "Session", "User session ended",
            "Id" to sessionIdProvider.sessionId,
            "Session Number" to sessionIdProvider.sessionNumber,
            "Flow" to sessionFlow
        )
        sendSessionStopEvent()
        // An empty flow makes the next resume take the empty-flow branch and start a new session.
        sessionFlow.clear()
        appLifecycleListener.activityFunnel.clear()
        // This lets the next renewSessionInfo make a new id and number and notify the listeners.
        sessionIdProvider.dirtySessionInfo = true
        lastSessionHolder.setLastSession(activityPauseTime)
    }


    fun initializeSessionFlow() {
        registerEndSessionListener()

        // Called whenever an activity of the app is resumed.
        appLifecycleListener.onActivityResumed().subscribe(
            errorAction = {
                Mlog.error(
                    "Session",
                    "Error trying to update session flow on activity resume",
                    it,
                    "Session Id" to sessionIdProvider.sessionId,
                    "Session Number" to sessionIdProvider.sessionNumber
                )
                activityResumed()
            }
        ) {
            updateSessionFlow(it)
            Mlog.info(
                "Session",
                "SessionFlow was updated due to activity resume",
                "Session Id" to sessionIdProvider.sessionId,
                "Session Number" to sessionIdProvider.sessionNumber,
                "Last Activity" to sessionFlow.last()
            )
            activityResumed()
        }

        appLifecycleListener.onActivityPaused().subscribe(
            errorAction = {
                Mlog.error(
                    "Session",
                    "Error trying to update activity duration in sessionFlow",
                    it,
                    "Session Id" to sessionIdProvider.sessionId,
                    "Session Number" to sessionIdProvider.sessionNumber,
                    *(it as? SessionException)?.data.orEmpty()
                )
                activityPaused()
            }
        ) {
            updateActivityDuration(it)
            Mlog.trace(
                "Session",
                "Activity duration was updated in the sessionFlow",
                "Session Id" to sessionIdProvider.sessionId,
                "Session Number" to sessionIdProvider.sessionNumber,
                "Activity" to sessionFlow.last().name,
                "Duration" to sessionFlow.last().duration,
            )
            activityPaused()
        }
    }
}
