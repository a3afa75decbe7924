/*
 * Drops null-valued entries; the unchecked cast holds because every remaining value passed the
 * non-null check.
 */
package ir.dorravo.utils

@Suppress("UNCHECKED_CAST")
internal fun <K, V> Map<K, V?>.removeNullValues(): Map<K, V> = filterValues { it != null } as Map<K, V>
