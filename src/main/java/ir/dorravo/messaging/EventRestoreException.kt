/*
 * Marks a failure to restore events, optionally keeping the underlying cause.
 */
package ir.dorravo.messaging

internal class EventRestoreException(message: String, cause: Throwable? = null) : Exception(message, cause)
