/*
 * Shorthand builders that pair a count with its unit; now() reads System.currentTimeMillis, so it
 * follows the device clock and jumps when that clock is changed.
 */
package ir.dorravo.internal.utils.common

import java.util.concurrent.TimeUnit

/**
 * The current wall-clock time, as milliseconds since the epoch.
 */
internal fun now(): Time = Time(System.currentTimeMillis(), TimeUnit.MILLISECONDS)

internal fun millis(millis: Long): Time = Time(millis, TimeUnit.MILLISECONDS)

internal fun seconds(seconds: Long): Time = Time(seconds, TimeUnit.SECONDS)

internal fun minutes(minutes: Long): Time = Time(minutes, TimeUnit.MINUTES)

internal fun days(days: Long): Time = Time(days, TimeUnit.DAYS)
