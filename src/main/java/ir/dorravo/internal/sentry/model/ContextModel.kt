/*
 * Bundles the report context sections (SDK, app, OS, device and user) under the JSON keys metrix,
 * app, os, device and user, each optional and null by default.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ContextModel(
    @Json(name = "metrix")
    var metrix: SdkModel? = null,
    @Json(name = "app")
    var app: AppModel? = null,
    @Json(name = "os")
    var os: OSModel? = null,
    @Json(name = "device")
    var device: DeviceModel? = null,
    @Json(name = "user")
    var user: UserModel? = null,
)
