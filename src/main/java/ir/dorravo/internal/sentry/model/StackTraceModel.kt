/*
 * Holds a stack trace as an optional list of frames, which is null by default.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class StackTraceModel(
    @Json(name = "frames")
    var frames: List<FrameModel>? = null
)
