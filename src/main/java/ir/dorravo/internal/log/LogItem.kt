/*
 * Builds a log entry fluently, each setter returning the same item, and can mark it for
 * aggregation in Mlog.
 */
package ir.dorravo.internal.log

import ir.dorravo.internal.utils.common.Time

/**
 * One log entry, built step by step and sent with [log]. An entry with [aggregate] is held for the
 * window and logged once with every entry of the same key that came meanwhile in [logs].
 */
class LogItem(val level: LogLevel) {
    var message: String? = null
        private set
    val tags = linkedSetOf<String>()
    var error: Throwable? = null
        private set
    val data = linkedMapOf<String, Any?>()
    /**
     * Starts as just this entry; Mlog replaces it with every entry of the window when more than
     * one arrived.
     */
    var logs: List<LogItem> = listOf(this)
        internal set
    internal var aggregationKey: String? = null
    internal var aggregationTime: Time? = null
    internal var aggregator: (LogItem.() -> Unit)? = null

    fun message(message: String) = apply { this.message = message }

    fun withTag(vararg tags: String) = apply { this.tags.addAll(tags) }

    fun withError(error: Throwable?) = apply { this.error = error }

    fun withData(key: String, value: Any?) = apply { data[key] = value }

    /**
     * Mlog holds same-key items for time, then runs aggregator on the last one.
     */
    internal fun aggregate(key: String, time: Time, aggregator: LogItem.() -> Unit) = apply {
        aggregationKey = key
        aggregationTime = time
        this.aggregator = aggregator
    }

    /**
     * Goes through Mlog.log, which applies any aggregation before dispatch.
     */
    fun log() = Mlog.log(this)
}
