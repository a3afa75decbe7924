/*
 * Chains small streams without an Rx library: filter and debounce each return a new PublishRelay
 * fed by a subscription on this relay, and BehaviorRelay adds replay of the latest value.
 */
package ir.dorravo.internal.utils.common.rx

import ir.dorravo.internal.cpuExecutor
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.utils.common.Time
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/**
 * A plain in-process stream of values: [accept] hands each value to every subscriber in turn on the
 * caller's thread. An error thrown by a subscriber goes to its errorAction and the stream goes on.
 */
internal abstract class Relay<T> {
    /**
     * Copy-on-write lets accept iterate while other threads subscribe; a subscriber added during a
     * delivery misses the value in flight.
     */
    private val subscribers = CopyOnWriteArrayList<(T) -> Unit>()

    open fun accept(value: T) {
        subscribers.forEach { it(value) }
    }

    open fun subscribe(
        errorAction: (Throwable) -> Unit = { Mlog.error("Utils", "Unhandled error in relay subscriber", it) },
        action: (T) -> Unit,
    ) {
        subscribers.add { value ->
            try {
                action(value)
            } catch (e: Exception) {
                errorAction(e)
            }
        }
    }

    fun filter(predicate: (T) -> Boolean): Relay<T> = PublishRelay<T>().also { filtered ->
        justDo { if (predicate(it)) filtered.accept(it) }
    }

    /**
     * Passes a value on (on the cpu executor) only once [time] has passed with no newer value.
     */
    fun debounce(time: Time): Relay<T> = PublishRelay<T>().also { debounced ->
        val latest = AtomicLong()
        // With time 300 ms, values at 0 and 100 ms set the counter to 1 and 2; the task at 300 ms
        // sees 2 and drops its value, and the one at 400 ms emits.
        justDo { value ->
            val current = latest.incrementAndGet()
            cpuExecutor(time) { if (latest.get() == current) debounced.accept(value) }
        }
    }
}

internal class PublishRelay<T> : Relay<T>()

/**
 * Keeps the last value and hands it to each new subscriber at once.
 */
internal class BehaviorRelay<T> : Relay<T>() {
    @Volatile
    private var last: Any? = NONE

    override fun accept(value: T) {
        last = value
        super.accept(value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun subscribe(errorAction: (Throwable) -> Unit, action: (T) -> Unit) {
        // Subscribing before reading last means a value accepted in between is never missed,
        // though it may arrive twice.
        super.subscribe(errorAction, action)
        val value = last
        if (value !== NONE) {
            try {
                action(value as T)
            } catch (e: Exception) {
                errorAction(e)
            }
        }
    }

    /**
     * A marker instead of null, so a null T can still be stored and replayed.
     */
    private object NONE
}

internal fun <T> Relay<T>.justDo(action: (T) -> Unit) = subscribe(action = action)

/**
 * The separate JVM name avoids a clash with the extension above, which compiles to the same static
 * signature.
 */
@JvmName("justDoOn")
internal fun <T> justDo(relay: Relay<T>, action: (T) -> Unit) = relay.justDo(action)
