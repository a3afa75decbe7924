/*
 * Converts AttributionData to and from JSON with Moshi. fromJson matches each key through options
 * into a typed local and records which keys it saw in a bitmask. When all seven keys appeared it
 * uses the plain constructor. Otherwise it uses Kotlin's default-argument constructor, found by
 * reflection and cached. toJson writes all seven properties in a fixed order.
 */
package ir.dorravo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AttributionDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AttributionData>() {

    /**
     * Each name's position here is the index selectName returns, so this list must stay in step
     * with the when branches in fromJson and the mask bits they clear.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "acquisitionAd",
        "acquisitionAdSet",
        "acquisitionCampaign",
        "acquisitionSource",
        "acquisitionSubId",
        "attributionStatus",
        "trackerToken"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "acquisitionAd"
    )

    private val nullableAttributionStatusAdapter: JsonAdapter<AttributionStatus?> =
        moshi.adapter(
            AttributionStatus::class.java,
            emptySet(),
            "attributionStatus"
        )

    @Volatile
    private var constructorRef: Constructor<AttributionData>? = null

    override fun fromJson(
        reader: JsonReader
    ): AttributionData {
        return reader.run {
            var acquisitionAd: String? = null
            var acquisitionAdSet: String? = null
            var acquisitionCampaign: String? = null
            var acquisitionSource: String? = null
            var acquisitionSubId: String? = null
            var attributionStatus: AttributionStatus? = null
            var trackerToken: String? = null
            // Starts with every bit set. Each key found clears its own bit, from acquisitionAd at
            // bit 0 to trackerToken at bit 6, and a bit still set marks a property that takes its
            // default.
            var mask0 = -1

            beginObject()
            while (hasNext()) {
                // A duplicated key is read again, so the later value wins. An explicit JSON null
                // is stored as null and still clears the bit.
                when (selectName(options)) {
                    0 -> {
                        acquisitionAd = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 1.inv()
                    }

                    1 -> {
                        acquisitionAdSet = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 2.inv()
                    }

                    2 -> {
                        acquisitionCampaign = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 4.inv()
                    }

                    3 -> {
                        acquisitionSource = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 8.inv()
                    }

                    4 -> {
                        acquisitionSubId = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 16.inv()
                    }

                    5 -> {
                        attributionStatus = nullableAttributionStatusAdapter.fromJson(this)
                        mask0 = mask0 and 32.inv()
                    }

                    6 -> {
                        trackerToken = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 64.inv()
                    }

                    -1 -> {
                        // selectName gives -1 for names not in options, so the name and its whole
                        // value are skipped and unknown keys are ignored.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()

            // Not every field was present: use the synthetic constructor so defaults apply
            if (mask0 != -128) {
                // Clearing bits 0 to 6 of -1 leaves -128. If only acquisitionAd and trackerToken
                // arrive, the mask is -1 & ~65 = -66, and the other five properties are defaulted.
                val constructor = constructorRef ?: AttributionData::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    AttributionStatus::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this@AttributionDataJsonAdapter.constructorRef = it }

                // The mask tells the constructor which parameters to replace with defaults, and
                // the trailing null fills its marker parameter.
                return@run constructor.newInstance(
                    acquisitionAd,
                    acquisitionAdSet,
                    acquisitionCampaign,
                    acquisitionSource,
                    acquisitionSubId,
                    attributionStatus,
                    trackerToken,
                    mask0,
                    null
                )
            } else {
                // Every key appeared, so all values go straight to the constructor without
                // reflection.
                AttributionData(
                    acquisitionAd,
                    acquisitionAdSet,
                    acquisitionCampaign,
                    acquisitionSource,
                    acquisitionSubId,
                    attributionStatus,
                    trackerToken
                )
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: AttributionData?
    ) {
        // Only a non-null root object is accepted. Null fields inside it go through the nullable
        // field adapters.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.run {
            beginObject()
            name("acquisitionAd")
            nullableStringAdapter.toJson(this, value.acquisitionAd)

            name("acquisitionAdSet")
            nullableStringAdapter.toJson(this, value.acquisitionAdSet)

            name("acquisitionCampaign")
            nullableStringAdapter.toJson(this, value.acquisitionCampaign)

            name("acquisitionSource")
            nullableStringAdapter.toJson(this, value.acquisitionSource)

            name("acquisitionSubId")
            nullableStringAdapter.toJson(this, value.acquisitionSubId)

            name("attributionStatus")
            nullableAttributionStatusAdapter.toJson(this, value.attributionStatus)

            name("trackerToken")
            nullableStringAdapter.toJson(this, value.trackerToken)

            endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AttributionData)"
    }
}
