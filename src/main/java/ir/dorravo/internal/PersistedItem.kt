/*
 * Stored single value with get, set and delete. The operator functions let it back a Kotlin
 * property through by delegation.
 */
package ir.dorravo.internal

import kotlin.reflect.KProperty

@InternalMetrixApi
public interface PersistedItem<T> {
    public fun get(): T
    public fun set(value: T)
    public fun delete()
    public operator fun getValue(thisRef: Any?, property: KProperty<*>): T = get()
    public operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = set(value)
}
