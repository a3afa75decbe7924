/*
 * Creates the cpu, io and main-thread executors once, on the object's first use.
 */
package ir.dorravo.internal

/**
 * The shared pools: one thread for the SDK's own work (cpu), one for blocking I/O, and the main
 * thread (ui).
 */
internal object MetrixExecutors {
    val cpu = MetrixExecutor("cpu thread")
    val io = MetrixExecutor("io thread")
    val ui = MainExecutor()
}
