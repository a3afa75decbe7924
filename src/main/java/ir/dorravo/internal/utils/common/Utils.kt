package ir.dorravo.internal.utils.common

import ir.dorravo.internal.log.Mlog
import java.util.Locale

internal fun getQueryParameter(query: String, key: String): String? {
    // The key must start the query or follow an '&', so "ab=1" does not match key "b". Because
    // ".*" is greedy, "b=1&b=2" returns "2", and "b=" returns "".
    val qRegex = Regex("(?:.*&|^)$key=([^&]*)")
    val match = qRegex.find(query)
    return match?.groupValues?.get(1)
}

internal fun String?.toLowerCase(): String? {
    return this?.toLowerCase(Locale.US)
}

/**
 * Inline, so the block may return from the caller. Only Exception is caught; it is logged and
 * swallowed, while Errors still propagate.
 */
internal inline fun tryAndCatch(vararg errorLogTags: String, block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        Mlog.error.withError(e).withTag(*errorLogTags).log()
    }
}
