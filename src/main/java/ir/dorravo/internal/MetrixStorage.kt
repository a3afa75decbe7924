/*
 * Persists SDK values in the private "metrix_storage" SharedPreferences file through property
 * delegates and lists. Each stored* factory returns a StoredItem whose read and write lambdas hold
 * the key and default. storedObject and createStoredList convert through MetrixMoshi adapters.
 * When stored JSON fails to parse, they fall back to the default or an empty list.
 */
package ir.dorravo.internal

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

/**
 * Values kept across restarts in one SharedPreferences file; objects and lists as Moshi JSON.
 * Each item reads its value once and keeps it in memory; every set writes it back.
 */
class MetrixStorage(private val moshi: MetrixMoshi, context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)

    fun storedString(key: String, default: String): PersistedItem<String> =
        StoredItem(key, { getString(key, default) ?: default }, { putString(key, it) })

    fun storedInt(key: String, default: Int): PersistedItem<Int> =
        StoredItem(key, { getInt(key, default) }, { putInt(key, it) })

    fun storedBoolean(key: String, default: Boolean): PersistedItem<Boolean> =
        StoredItem(key, { getBoolean(key, default) }, { putBoolean(key, it) })

    /**
     * A stored value that no longer parses gives [default].
     */
    fun <T> storedObject(key: String, default: T, type: Class<T>): PersistedItem<T> {
        // Built once per item, not on every read.
        val adapter = moshi.adapter(type)
        return StoredItem(
            key,
            { getString(key, null)?.let { runCatching { adapter.fromJson(it) }.getOrNull() } ?: default },
            { putString(key, adapter.toJson(it)) }
        )
    }

    /**
     * add and clear are written at once; after changing an element in place, call save.
     */
    fun <T> createStoredList(key: String, type: Class<T>): PersistedList<T> {
        val adapter: JsonAdapter<List<T>> = moshi.adapter(Types.newParameterizedType(List::class.java, type))
        val stored = prefs.getString(key, null)?.let { runCatching { adapter.fromJson(it) }.getOrNull() }
        // Read once, when the list is created; missing or unparsable JSON gives an empty list.
        return StoredList(key, adapter, stored.orEmpty().toMutableList())
    }

    private inner class StoredItem<T>(
        private val key: String,
        private val read: SharedPreferences.() -> T,
        private val write: SharedPreferences.Editor.(T) -> Unit,
    ) : PersistedItem<T> {
        /**
         * A separate flag rather than a null check on value, since T may itself be nullable.
         */
        private var loaded = false
        private var value: T? = null

        @Suppress("UNCHECKED_CAST")
        @Synchronized
        override fun get(): T {
            if (!loaded) {
                value = prefs.read()
                loaded = true
            }
            // Unchecked cast: once loaded is true, value holds a T.
            return value as T
        }

        @Synchronized
        override fun set(value: T) {
            this.value = value
            loaded = true
            // apply updates the in-memory preferences at once and writes the file in the
            // background.
            prefs.edit().apply { write(value) }.apply()
        }

        @Synchronized
        override fun delete() {
            // Clearing loaded makes the next get read again, which after the remove returns the
            // default.
            loaded = false
            prefs.edit().remove(key).apply()
        }
    }

    private inner class StoredList<T>(
        private val key: String,
        private val adapter: JsonAdapter<List<T>>,
        private val list: MutableList<T>,
    ) : PersistedList<T>, MutableList<T> by list {
        /**
         * Only add and clear save by themselves. Remove, set and the other delegated MutableList
         * calls change only list, and reach storage at the next save.
         */
        override fun add(element: T): Boolean = list.add(element).also { save() }

        override fun clear() {
            list.clear()
            save()
        }

        override fun save() {
            prefs.edit().putString(key, adapter.toJson(list)).apply()
        }
    }

    companion object {
        private const val STORAGE_NAME = "metrix_storage"
    }
}
