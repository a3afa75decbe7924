/*
 * Receives every entry that Mlog dispatches at or above its level filter.
 */
package ir.dorravo.internal.log

interface LogHandler {
    fun onLog(logItem: LogItem)
}
