package ir.dorravo.internal

import ir.dorravo.session.SessionIdProvider
import ir.dorravo.utils.DBUtils

/**
 * Metrix legacy versions saved their user IDs and session number in `DBUtils`,
 * so when the current version is running for the first time, it should read them from DB
 * instead of generating new ones
 */
internal class LegacySupportPatch(
        private val legacyDatabase: DBUtils,
        private val sessionIdProvider: SessionIdProvider
) {
    /**
     * Reads the database on every access, and returns null when no legacy ID was stored.
     */
    val legacyUserId get() = legacyDatabase.getStringValue(METRIX_USER_ID, null)

    /**
     * Defaults to -1 when no legacy value exists.
     */
    val legacySessionNum get() = legacyDatabase.getIntValue(PREVIOUS_SESSION_NUM_KEY, -1)

    /**
     * A legacy session number is adopted only on the first session and only if it is non-negative.
     * The -1 default is ignored, and counts that already exist are never overwritten.
     */
    fun checkForLegacySessions() {
        if (sessionIdProvider.isFirstSession()) {
            legacySessionNum?.let {
                if (it >= 0) {
                    sessionIdProvider.setCurrentSessionNum(it)
                }
            }
        }
    }

    companion object {
        private const val METRIX_USER_ID = "metrix_user_id"
        private const val PREVIOUS_SESSION_NUM_KEY = "previous_session_num"
    }
}
