package ir.dorravo.session

/**
 * A session-flow failure; data holds the "key" to value pairs logged with it.
 */
internal class SessionException(message: String, vararg val data: Pair<String, Any?>) : Exception(message)
