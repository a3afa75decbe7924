package ir.dorravo.internal

/**
 * Marks a class that the SDK keeps one instance of.
 */
@Retention(AnnotationRetention.BINARY)
annotation class MetrixSdkScope
