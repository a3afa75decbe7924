/*
 * Holds a user id and two device identifiers, all nullable, null by default, and keyed in JSON as
 * annotated.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class UserModel(
    // User info
    @Json(name = "id") var id: String? = null,
    @Json(name = "AdvertisementId") var adId: String? = null,
    @Json(name = "AndroidId") var androidId: String? = null
)
