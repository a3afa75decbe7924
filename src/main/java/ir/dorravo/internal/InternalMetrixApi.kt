package ir.dorravo.internal

/**
 * Marks API that is public only so that the SDK's own modules can reach it.
 */
@Retention(AnnotationRetention.BINARY)
annotation class InternalMetrixApi
