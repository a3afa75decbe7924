/*
 * Holds the tag values that TagsModelJsonAdapter reads from and writes to JSON, each under the key
 * named in its @Json annotation. Every property is nullable and defaults to null, so any subset of
 * keys can be missing.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class TagsModel(
    @Json(name = "brand") var brand: String? = null,
    @Json(name = "app") var packageName: String? = null,
    @Json(name = "engine") var engineName: String? = null,
    @Json(name = "targetSDKVersion") var targetSDKVersion: Int? = null,
    @Json(name = "minSDKVersion") var minSDKVersion: Int? = null,
    @Json(name = "environment") var environment: String? = null,
    @Json(name = "level") var level: String? = null,
    @Json(name = "os") var os: String? = null,
    @Json(name = "os.rooted") var rooted: Boolean? = null,
    @Json(name = "sessionNumber") var sessionNumber: Int? = null,
    @Json(name = "attributed") var attributed: Boolean? = null
)
