/*
 * Reads the first locale of the current configuration on every call, so configuration changes show
 * up at once; an empty country becomes null.
 */
package ir.dorravo.utils

import android.content.Context

internal class GeoUtils(private val context: Context) {
    private val locale get() = context.resources.configuration.locales[0]

    fun getLocale(): String = locale.toString()

    fun getCountryCode(): String? = locale.country.takeIf { it.isNotEmpty() }
}
