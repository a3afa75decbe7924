/*
 * SDK version details; engineName travels under the JSON key "engine", and every property has a
 * default.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SdkModel(
    @Json(name = "versionName")
    var versionName: String? = null,

    @Json(name = "versionCode")
    var versionCode: Int = 0,

    @Json(name = "engine")
    var engineName: String? = null
)
