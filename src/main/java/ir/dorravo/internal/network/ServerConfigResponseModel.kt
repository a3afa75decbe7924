/*
 * Holds the parsed server config reply, made of the server timestamp and the config itself, and
 * its JSON adapter requires both.
 */
package ir.dorravo.internal.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.ServerConfigModel
import ir.dorravo.internal.utils.common.Time

@JsonClass(generateAdapter = true)
data class ServerConfigResponseModel(
    @Json(name = "timestamp") val timestamp: Time,
    @Json(name = "config") val config: ServerConfigModel
)
