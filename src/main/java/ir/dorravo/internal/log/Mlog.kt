/*
 * The shortcut methods build a LogItem and pass it to log. An item without an aggregation key is
 * dispatched at once. Items that share a key are collected for a window, and only the last one is
 * dispatched, from a delayed task on the cpu executor. dispatch applies levelFilter and hands the
 * entry to each registered handler.
 */
package ir.dorravo.internal.log

import ir.dorravo.internal.cpuExecutor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's logger: entries below the level filter are dropped, the rest go to every handler.
 */
object Mlog {
    /**
     * CopyOnWriteArrayList lets handlers be added while dispatch iterates on another thread.
     */
    val logHandlers: MutableList<LogHandler> = CopyOnWriteArrayList()
    private var levelFilter = LogLevel.INFO
    /**
     * Pending entries by aggregation key; callers and the delayed cpu task only touch it under
     * synchronized(aggregations).
     */
    private val aggregations = mutableMapOf<String, MutableList<LogItem>>()

    /**
     * Each access returns a new item, so two builders never share one entry.
     */
    val error get() = LogItem(LogLevel.ERROR)
    val warn get() = LogItem(LogLevel.WARN)

    fun addHandler(handler: LogHandler) {
        logHandlers.add(handler)
    }

    fun setLevelFilter(level: LogLevel) {
        levelFilter = level
    }

    fun trace(tag: String, message: String, vararg data: Pair<String, Any?>) =
        log(LogLevel.TRACE, tag, message, null, data)

    fun debug(tag: String, message: String, vararg data: Pair<String, Any?>) =
        log(LogLevel.DEBUG, tag, message, null, data)

    fun info(tag: String, message: String, vararg data: Pair<String, Any?>) =
        log(LogLevel.INFO, tag, message, null, data)

    fun warn(tag: String, message: String, vararg data: Pair<String, Any?>) =
        log(LogLevel.WARN, tag, message, null, data)

    fun warn(tag: String, message: String, error: Throwable?, vararg data: Pair<String, Any?>) =
        log(LogLevel.WARN, tag, message, error, data)

    fun error(tag: String, message: String, vararg data: Pair<String, Any?>) =
        log(LogLevel.ERROR, tag, message, null, data)

    fun error(tag: String, message: String, error: Throwable?, vararg data: Pair<String, Any?>) =
        log(LogLevel.ERROR, tag, message, error, data)

    /**
     * Uses the error's message, or its toString when the message is null.
     */
    fun error(tag: String, error: Throwable, vararg data: Pair<String, Any?>) =
        log(LogLevel.ERROR, tag, error.message ?: error.toString(), error, data)

    fun wtf(tag: String, message: String, error: Throwable?, vararg data: Pair<String, Any?>) =
        log(LogLevel.WTF, tag, message, error, data)

    private fun log(
        level: LogLevel, tag: String, message: String, error: Throwable?, data: Array<out Pair<String, Any?>>
    ) {
        LogItem(level).message(message).withTag(tag).withError(error).apply {
            data.forEach { withData(it.first, it.second) }
        }.log()
    }

    internal fun log(logItem: LogItem) {
        val key = logItem.aggregationKey ?: return dispatch(logItem)
        synchronized(aggregations) {
            // A key with a pending window only gets the item added; the first item's delayed task
            // will dispatch it.
            aggregations[key]?.let {
                it.add(logItem)
                return
            }
            aggregations[key] = mutableListOf(logItem)
        }
        // Only the first item of a window schedules the task, with its own aggregationTime. Three
        // same-key entries within the window give one dispatch of the third entry, whose logs
        // holds all three.
        cpuExecutor(logItem.aggregationTime!!) {
            // Removed under the lock, so an entry arriving after this point starts a new window.
            val logs = synchronized(aggregations) { aggregations.remove(key)!! }
            val aggregated = logs.last()
            if (logs.size > 1) {
                aggregated.logs = logs
                aggregated.aggregator?.invoke(aggregated)
            }
            dispatch(aggregated)
        }
    }

    private fun dispatch(logItem: LogItem) {
        // The filter is applied at dispatch, so an aggregated entry is checked against the level
        // in force when its window ends.
        if (logItem.level < levelFilter) return
        logHandlers.forEach { it.onLog(logItem) }
    }
}
