/*
 * MutableList interface extended with a save method that implementations provide.
 */
package ir.dorravo.internal

@InternalMetrixApi
public interface PersistedList<T> : MutableList<T> {
    public fun save()
}
