/*
 * Holds app identity and SDK-level fields for a report's app section. The JSON keys come from
 * @Json, such as name for appName, and every field is nullable with a null default.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AppModel(
    @Json(name = "name")
    var appName: String? = null,
    @Json(name = "appVersionName")
    var appVersion: String? = null,
    @Json(name = "appVersionCode")
    var appVersionCode: Long? = null,
    @Json(name = "appId")
    var appId: String? = null,
    @Json(name = "packageName")
    var appPackageName: String? = null,
    @Json(name = "targetSdkVersion")
    var targetSdkVersion: Int? = null,
    @Json(name = "minSdkVersion")
    var minSdkVersion: Int? = null,
)
