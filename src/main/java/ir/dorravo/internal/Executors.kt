/*
 * Short entry points for posting work to the shared cpu, io and main-thread executors, with
 * delayed variants for cpu and io only.
 */
package ir.dorravo.internal

import ir.dorravo.internal.utils.common.Time

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

/**
 * Every helper here delegates to the shared MetrixExecutors pools.
 */
internal fun cpuExecutor(): ExecutorService = MetrixExecutors.cpu

/**
 * Queues f on the cpu thread and returns at once.
 */
internal fun cpuExecutor(f: () -> Unit) = MetrixExecutors.cpu.execute(f)

/**
 * Schedules f to run after the delay instead of running it now.
 */
internal fun cpuExecutor(delay: Time, f: () -> Unit) = MetrixExecutors.cpu.schedule(delay, f)


internal fun ioExecutor(): ExecutorService = MetrixExecutors.io

internal fun ioExecutor(f: () -> Unit) = MetrixExecutors.io.execute(f)

/**
 * Like the cpu overload: runs f on the io thread once the delay has passed.
 */
internal fun ioExecutor(delay: Time, f: () -> Unit) = MetrixExecutors.io.schedule(delay, f)


/**
 * The ui executor offers no delayed overload.
 */
internal fun uiExecutor(): Executor = MetrixExecutors.ui

internal fun uiExecutor(f: () -> Unit) = MetrixExecutors.ui.execute(f)
