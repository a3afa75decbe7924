package ir.dorravo.referrer.utils

import android.content.Context

/**
 * Whether an installed app serves a content provider under [authority].
 */
internal fun resolveContentProvider(context: Context, authority: String): Boolean =
    context.packageManager.resolveContentProvider(authority, 0) != null
