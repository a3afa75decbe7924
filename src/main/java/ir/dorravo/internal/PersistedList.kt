package ir.dorravo.internal

@InternalMetrixApi
public interface PersistedList<T> : List<T> {
    public fun save()
}
