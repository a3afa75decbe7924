/*
 * Severity of a log entry; filters compare levels by declaration order.
 */
package ir.dorravo.internal.log

/**
 * Ordered from the most to the least verbose.
 */
enum class LogLevel {
    TRACE, DEBUG, INFO, WARN, ERROR, WTF
}
