/*
 * Looks up one value by key in a SQLite table opened read-only and returns the value column of the
 * first matching row. String and integer accessors sit on top of that lookup and fall back to
 * caller-supplied defaults.
 */
package ir.dorravo.utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase

/**
 * Reads the key/value database that older SDK versions kept; never creates it. A missing
 * database, table or key gives the default.
 */
internal class DBUtils(private val context: Context) {
    private fun readValue(key: String): String? {
        val path = context.getDatabasePath(DATABASE_NAME)
        // An absent file ends the lookup before any open is tried.
        if (!path.exists()) return null
        return try {
            // use closes both the database and the cursor, even when the query throws.
            SQLiteDatabase.openDatabase(path.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
                db.rawQuery("SELECT $COLUMN_VALUE FROM $TABLE_NAME WHERE $COLUMN_KEY = ?", arrayOf(key)).use {
                    // When a key appears in several rows, only the first row returned counts.
                    if (it.moveToFirst()) it.getString(0) else null
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a missing table, becomes null, so callers get their default.
            null
        }
    }

    fun getStringValue(key: String, default: String?): String? = readValue(key) ?: default

    /**
     * A stored value that isn't a decimal integer, for example "12a", also yields the default.
     */
    fun getIntValue(key: String, default: Int): Int = readValue(key)?.toIntOrNull() ?: default

    companion object {
        const val DATABASE_NAME = "metrix.db"
        const val TABLE_NAME = "metrix_data"
        const val COLUMN_KEY = "key"
        const val COLUMN_VALUE = "value"
    }
}
