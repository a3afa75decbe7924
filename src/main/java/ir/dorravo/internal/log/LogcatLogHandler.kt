/*
 * Turns Mlog entries into logcat lines, mapping each level to an android.util.Log priority.
 */
package ir.dorravo.internal.log

import android.util.Log

/**
 * Writes entries at [level] or above to logcat under [tag]; the entry's own tags and data are
 * added to the text only when asked for.
 */
class LogcatLogHandler(
    private val tag: String,
    private val level: LogLevel,
    private val includeTags: Boolean,
    private val includeData: Boolean,
) : LogHandler {
    override fun onLog(logItem: LogItem) {
        // Compares by enum order: with level WARN, TRACE, DEBUG and INFO entries are dropped.
        if (logItem.level < level) return
        var text = logItem.message ?: ""
        // Tags print as a set before the message: tag Deeplink and message "x" give "[Deeplink]
        // x".
        if (includeTags) text = "${logItem.tags} $text"
        if (includeData && logItem.data.isNotEmpty()) text += " ${logItem.data}"
        val priority = when (logItem.level) {
            LogLevel.TRACE -> Log.VERBOSE
            LogLevel.DEBUG -> Log.DEBUG
            LogLevel.INFO -> Log.INFO
            LogLevel.WARN -> Log.WARN
            LogLevel.ERROR -> Log.ERROR
            LogLevel.WTF -> Log.ASSERT
        }
        // An attached error adds its stack trace on a new line.
        val error = logItem.error?.let { "\n" + Log.getStackTraceString(it) } ?: ""
        Log.println(priority, tag, text + error)
    }
}
