/*
 * Describes one stack frame: file, module, function, line number and whether the frame is in-app.
 * inApp defaults to false and lineNumber defaults to 0.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class FrameModel(
    @Json(name = "filename")
    var filename: String? = null,
    @Json(name = "module")
    var module: String? = null,
    @Json(name = "in_app")
    var inApp: Boolean = false,
    @Json(name = "function")
    var function: String? = null,
    @Json(name = "lineno")
    var lineNumber: Int = 0
)
