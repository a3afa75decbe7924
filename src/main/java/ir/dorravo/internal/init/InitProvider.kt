/*
 * Base content provider that subclasses extend only to run their startup code inside onCreate. No
 * data operation does anything: query, insert and getType return null, and update and delete
 * report zero affected rows.
 */
package ir.dorravo.internal.init

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

/**
 * A content provider used only to run [initialize] when it is created
 */
internal abstract class InitProvider : ContentProvider() {
    abstract fun initialize(context: Context)

    /**
     * Returns true even when context is null and initialize() is skipped, so the provider still
     * counts as successfully created.
     */
    override fun onCreate(): Boolean {
        context?.let {
            initialize(it)
        }
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun getType(uri: Uri): String? = null
}
