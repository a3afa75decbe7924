/*
 * Holds total memory, free memory and a low-memory flag, each nullable so any of them can be left
 * out.
 */
package ir.dorravo.internal.sentry

data class MemoryInfo(
    val total: Long?,
    val free: Long?,
    val lowMemory: Boolean?
)
