/*
 * Wraps a throwable, copying its message and keeping it as the cause.
 */
package ir.dorravo.internal

internal class MetrixUnhandledException(
    cause: Throwable,
) : Exception(cause.message, cause)
