/*
 * Moshi-mapped body returned for a parcel post. All four fields are non-null, so the JSON must
 * contain each of them.
 */
package ir.dorravo.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.utils.common.Time

@JsonClass(generateAdapter = true)
internal data class ResponseModel(
    @Json(name = "status") val status: String,
    @Json(name = "description") val description: String,
    @Json(name = "userId") val userId: String,
    @Json(name = "timestamp") val timestamp: Time
)
