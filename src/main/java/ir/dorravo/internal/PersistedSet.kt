/*
 * Read-only Set interface plus save. It declares no methods for adding elements.
 */
package ir.dorravo.internal

@InternalMetrixApi
public interface PersistedSet<T> : Set<T> {
    public fun save()
}
