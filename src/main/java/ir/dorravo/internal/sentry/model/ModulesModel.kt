package ir.dorravo.internal.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data class to store info about sdk version
 */
@JsonClass(generateAdapter = true)
internal data class ModulesModel(
    @Json(name = "Metrix")
    var metrixVersion: String? = null
)
