/*
 * Keeps the user id in persistent storage under one key, falling back to a legacy id when none is
 * stored yet. Each new id marks the lifecycle as having captured an id and is passed to an
 * optional listener on the UI executor. A listener registered after an id exists gets that id at
 * once.
 */
package ir.dorravo

import ir.dorravo.internal.LegacySupportPatch
import ir.dorravo.internal.MetrixLifecycle
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.uiExecutor

internal class UserInfoHolder(
        private val metrixLifecycle: MetrixLifecycle,
        private val legacySupport: LegacySupportPatch,
        metrixStorage: MetrixStorage
) {

    var userId: String by metrixStorage.storedString("metrix_user_id", "")
        private set

    private var userIdListener: UserIdListener? = null

    // Falls back to the legacy userId when no userId is stored yet
    fun checkUserIdStatus() {
        if (userId == "") {
            legacySupport.legacyUserId?.let {
                Mlog.info("UserApi", "Legacy userId was found for current user", "id" to it)
                updateUserId(it)
            }
        }
        if (userId.isNotEmpty()) metrixLifecycle.userIdCaptured()
    }

    fun setUserIdListener(listener: UserIdListener?) {
        userIdListener = listener
        if (userId.isNotEmpty()) callUserIdListener()
    }

    /**
     * A null id is ignored, so nothing is stored, signalled or delivered.
     */
    fun updateUserId(id: String? = null) {
        id?.let {
            Mlog.debug("Event", "Updating userId",
                    "New id" to id)
            userId = id
            metrixLifecycle.userIdCaptured()
            callUserIdListener()
        }
    }

    private fun callUserIdListener() {
        userIdListener?.let {
            // userId is read when the task runs, so the listener gets the value stored at that
            // moment.
            uiExecutor {
                it.onUserIdReceived(userId)
            }
        }
    }
}
