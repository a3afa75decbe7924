/*
 * Converts ReferrerData to and from a JSON object with the keys availability, store, ibt,
 * referralTime and referrer. fromJson records in a bit mask which keys were seen and uses it to
 * choose between the primary constructor and the default-argument constructor. toJson writes all
 * five keys in a fixed order.
 */
package ir.dorravo.referrer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import ir.dorravo.internal.utils.common.Time

import java.lang.reflect.Constructor

@Suppress("unused")
internal class ReferrerDataJsonAdapter(moshi: Moshi) : JsonAdapter<ReferrerData>() {

    /**
     * The index order here matches the when branches in fromJson, from 0 for availability to 4 for
     * referrer.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("availability", "store", "ibt", "referralTime", "referrer")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "availability")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "store")

    private val nullableTimeAdapter: JsonAdapter<Time?> = moshi.adapter(Time::class.java, emptySet(), "installBeginTime")

    /**
     * The reflective constructor is looked up once, when first needed, and then reused.
     */
    @Volatile
    private var constructorRef: Constructor<ReferrerData>? = null

    override fun fromJson(reader: JsonReader): ReferrerData {
        var availability: Boolean? = false
        var store: String? = null
        var installBeginTime: Time? = null
        var referralTime: Time? = null
        var referrer: String? = null

        reader.beginObject()
        // Starts with every bit set. Reading a key clears its bit (1 availability, 2 store, 4 ibt,
        // 8 referralTime, 16 referrer), so a bit still set marks an absent key.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    availability = booleanAdapter.fromJson(reader)
                    // An explicit JSON null for availability is rejected, because the field is a
                    // non-null Boolean.
                    if (availability == null) {
                        throw Util.unexpectedNull("availability", "availability", reader)
                    }
                    mask = mask and 1.inv()
                }

                1 -> {
                    store = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    installBeginTime = nullableTimeAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    referralTime = nullableTimeAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    referrer = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // When all five keys are present the low five bits are cleared, leaving 0xFFFFFFE0, and
        // the primary constructor is called directly.
        if (mask == 0xFFFFFFE0.toInt()) {
            return ReferrerData(
                availability!!,
                store,
                installBeginTime,
                referralTime,
                referrer
            )
        } else {
            // Otherwise the mask goes to the default-argument constructor. For example, with only
            // availability and store present the mask is -4, so bits 4, 8 and 16 tell it to apply
            // defaults for the other three fields.
            var constructorRef = constructorRef
            if (constructorRef == null) {
                constructorRef = ReferrerData::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Time::class.java,
                    Time::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            }

            val instance = constructorRef.newInstance(
                availability,
                store,
                installBeginTime,
                referralTime,
                referrer,
                mask,
                null
            )
            return instance
        }
    }

    override fun toJson(writer: JsonWriter, value: ReferrerData?) {
        // Null is refused here, so callers that need null must wrap the adapter in nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("availability")
        booleanAdapter.toJson(writer, value.availability)

        writer.name("store")
        nullableStringAdapter.toJson(writer, value.store)

        writer.name("ibt")
        nullableTimeAdapter.toJson(writer, value.installBeginTime)

        writer.name("referralTime")
        nullableTimeAdapter.toJson(writer, value.referralTime)

        writer.name("referrer")
        nullableStringAdapter.toJson(writer, value.referrer)

        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 34 is exactly the length of "GeneratedJsonAdapter(ReferrerData)".
        return buildString(34) { append("GeneratedJsonAdapter(").append("ReferrerData").append(')') }
    }
}
