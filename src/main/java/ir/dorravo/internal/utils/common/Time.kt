/*
 * Compares and adds durations by first turning every value into milliseconds.
 */
package ir.dorravo.internal.utils.common

import java.util.concurrent.TimeUnit

/**
 * A wrapper class around some duration together with its time unit.
 */
open class Time(val time: Long, val timeUnit: TimeUnit) {
    constructor(time: Int, timeUnit: TimeUnit) : this(time.toLong(), timeUnit)

    override fun toString(): String = toMillis().toString()

    override fun equals(other: Any?): Boolean {
        // Equality and hashing both use milliseconds, so Time(1, SECONDS) equals Time(1000,
        // MILLISECONDS). Values below one millisecond truncate, so Time(999, MICROSECONDS) equals
        // Time(0, SECONDS).
        return other is Time && toMillis() == other.toMillis()
    }

    override fun hashCode(): Int {
        return toMillis().hashCode()
    }

    /**
     * The sum is always in MILLISECONDS, whatever the operands' units.
     */
    operator fun plus(other: Time): Time =
        Time(toMillis() + other.toMillis(), TimeUnit.MILLISECONDS)

    operator fun minus(other: Time): Time =
        Time(toMillis() - other.toMillis(), TimeUnit.MILLISECONDS)

    operator fun compareTo(other: Time): Int =
        toMillis().compareTo(other.toMillis())

    /**
     * Keeps the original unit instead of converting to milliseconds.
     */
    fun abs() = Time(Math.abs(time), timeUnit)

    /**
     * TimeUnit conversion truncates and saturates at Long.MAX_VALUE or Long.MIN_VALUE on overflow.
     */
    fun toMillis(): Long = timeUnit.toMillis(time)

    fun toSeconds(): Long = timeUnit.toSeconds(time)

    fun toMinutes(): Long = timeUnit.toMinutes(time)

    fun toHours(): Long = timeUnit.toHours(time)

    fun toDays(): Long = timeUnit.toDays(time)

    /**
     * Returns a better understandable string representation of the time interval.
     * e.g. 2 days 5 hours 16 minutes 43 seconds
     */
    fun bestRepresentation(): String {
        // Example: 90061001 ms leaves 3661001 after one day, then 61001 after one hour, 1001 after
        // one minute and 1 after one second. The result is "1 days 1 hours 1 minutes 1 seconds 1
        // milliseconds".
        val millis = toMillis()
        if (millis == 0L) return "0"
        val oneDay = 1000L * 60 * 60 * 24
        val days = millis / oneDay
        var string = if (days > 0) "$days days" else ""
        var remaining = millis % oneDay

        val oneHour = 1000L * 60 * 60
        val hours = remaining / oneHour
        if (hours > 0) string += " $hours hours"
        remaining %= oneHour

        val oneMinute = 1000L * 60
        val minutes = remaining / oneMinute
        if (minutes > 0) string += " $minutes minutes"
        remaining %= oneMinute

        val oneSecond = 1000L
        val seconds = remaining / oneSecond
        if (seconds > 0) string += " $seconds seconds"
        remaining %= oneSecond

        if (remaining > 0) string += " $remaining milliseconds"
        // Zero-valued units are skipped, so every part starts with a space; trimming removes the
        // leading one when days was 0.
        return string.trimStart()
    }
}
