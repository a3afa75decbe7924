/*
 * Converts ExtrasModel to and from a JSON object whose two keys contain spaces. fromJson records
 * each key it reads by clearing a bit in a mask. If both keys were read, it calls the constructor
 * directly; otherwise it calls the reflective defaults constructor, caching it after the first
 * lookup. toJson writes both keys in order.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ExtrasModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExtrasModel>() {
    @Volatile
    private var constructorRef: Constructor<ExtrasModel>? = null

    /**
     * These names must match the JSON keys exactly, spaces included. Their order gives the indexes
     * 0 and 1 used by the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("events count",
			"uses Proguard")

    /**
     * The boxed javaObjectType is used so a JSON null decodes to a null Int? and does not fail.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
			emptySet(), "eventsCount")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
			moshi.adapter(Boolean::class.javaObjectType, emptySet(), "usesProguard")

    /**
     * The capacity 33 is the length of "GeneratedJsonAdapter(ExtrasModel)".
     */
    override fun toString(): String = buildString(33) {
			append("GeneratedJsonAdapter(").append("ExtrasModel").append(')')
		}

    override fun fromJson(reader: JsonReader): ExtrasModel {
        var eventsCount: Int? = null
        var usesProguard: Boolean? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
									eventsCount = nullableIntAdapter.fromJson(reader)
									mask0 = mask0 and 0xfffffffe.toInt()
								}
                1 -> {
									usesProguard = nullableBooleanAdapter.fromJson(reader)
									mask0 = mask0 and 0xfffffffd.toInt()
								}
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading both keys clears bits 0 and 1, which gives 0xfffffffc. For example, {"uses
        // Proguard": true} leaves 0xfffffffd, so bit 0 is still set and eventsCount gets its
        // default null.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ExtrasModel(
                eventsCount = eventsCount,
                usesProguard = usesProguard
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val constructor = this.constructorRef ?: ExtrasModel::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
							this.constructorRef = it
						}
            return constructor.newInstance(
                eventsCount,
                usesProguard,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Null values are written as JSON nulls under their names; whether the writer keeps or drops
     * them depends on its serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ExtrasModel?) {
        if (value == null) {
					throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
				}
        writer.beginObject()
        writer.name("events count")
        nullableIntAdapter.toJson(writer, value.eventsCount)
        writer.name("uses Proguard")
        nullableBooleanAdapter.toJson(writer, value.usesProguard)
        writer.endObject()
    }
}
