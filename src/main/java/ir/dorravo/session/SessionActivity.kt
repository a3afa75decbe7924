package ir.dorravo.session

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.utils.common.Time

/**
 * One entry of the session flow: startTime is reset by each resume of the activity, and each
 * pause adds the time since then to duration (ms). originalStartTime is when it first came.
 */
@JsonClass(generateAdapter = true)
internal data class SessionActivity(
    @Json(name = "name") val name: String,
    @Json(name = "startTime") var startTime: Time,
    @Json(name = "originalStartTime") val originalStartTime: Time,
    @Json(name = "duration") var duration: Long,
)
