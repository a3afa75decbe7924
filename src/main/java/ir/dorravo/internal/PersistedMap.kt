/*
 * String-keyed mutable map with save and a put overload that takes an expiration Time.
 */
package ir.dorravo.internal

import ir.dorravo.internal.utils.common.Time

@InternalMetrixApi
public interface PersistedMap<T> : MutableMap<String, T> {
    public fun save()
    public fun put(key: String, value: T, expirationTime: Time): T
}
