/*
 * Subclasses supply collectStampData; the lazy parcelData runs it on first access and keeps the
 * map, and toJson writes that kept map through Moshi's generic Map adapter.
 */
package ir.dorravo.messaging.stamp

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * A stamp whose data is collected once, the first time it is read, so what is written and what
 * the parcel is signed with are the same.
 */
abstract class OneTimeComputedStamp : ParcelStamp() {
    /**
     * Called at most once per stamp instance.
     */
    protected abstract fun collectStampData(): Map<String, Any?>

    val parcelData: Map<String, Any?> by lazy { collectStampData() }

    override fun toJson(moshi: Moshi, writer: JsonWriter) {
        moshi.adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
            .toJson(writer, parcelData)
    }
}
