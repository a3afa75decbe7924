/*
 * Mutable OS details that Moshi converts through OSModelJsonAdapter. Every property has a default,
 * so any key may be absent.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OSModel(
    @Json(name = "name")
    var name: String? = null,

    @Json(name = "version")
    var version: String? = null,

    @Json(name = "sdkVersion")
    var sdkVersion: Int = 0,

    @Json(name = "rooted")
    var rooted: Boolean? = null
)
