/*
 * Reads typed values from a metadata Bundle that is fetched once, when the reader is built,
 * through the given ApplicationInfoHelper. Each read looks the key up in that cached bundle, and a
 * missing bundle or key yields the caller's default where the method offers one.
 */
package ir.dorravo.internal.utils.common

import android.os.Bundle
import java.util.Locale

internal class ManifestReader(applicationInfoHelper: ApplicationInfoHelper) {
    private val bundle: Bundle? = applicationInfoHelper.getManifestMetaData()

    /**
     * Accepts a Boolean as is, the strings true/1/yes or false/0/no in any case, or the Ints 1 and
     * 0; any other present value throws RuntimeException. An absent key or absent bundle returns
     * default.
     */
    fun readBoolean(key: String, default: Boolean = false): Boolean {
        return bundle?.get(key)?.run {
            when (this) {
                is Boolean -> this
                is String -> when (this.toLowerCase(Locale.getDefault())) {
                    "true", "1", "yes" -> true
                    "false", "0", "no" -> false
                    else -> throw RuntimeException(
                        "Invalid value for key '$key' in manifest, " +
                                "should be either 'true' or 'false'"
                    )
                }
                is Int -> when (this) {
                    0 -> false
                    1 -> true
                    else -> throw RuntimeException(
                        "Invalid value for key '$key' in manifest, " +
                                "should be either 'true' or 'false'"
                    )
                }
                else -> throw RuntimeException(
                    "Invalid value for key '$key' in manifest, " +
                            "should be either 'true' or 'false'"
                )
            }
        } ?: default
    }

    /**
     * A blank result becomes null, even when it came from a blank default, so "  " and "" both
     * read as null.
     */
    fun readNonEmptyString(key: String, default: String? = null): String? {
        return readString(key, default)?.let { if (!it.isBlank()) it else null }
    }

    fun readString(key: String, default: String? = null): String? {
        return bundle?.getString(key, default)
    }
}
