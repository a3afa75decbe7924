/*
 * Converts OSModel to and from a JSON object with the keys name, version, sdkVersion and rooted.
 * fromJson reads keys in any order, skips unknown ones and clears one bit of mask0 for each key it
 * sees. If all four keys were seen, it calls the constructor directly; otherwise it passes the
 * mask to the reflective defaults constructor kept in lastConstructor. toJson writes all four keys
 * in a fixed order, using the same three value adapters.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ClassName")
class OSModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OSModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("name", "version", "sdkVersion", "rooted")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "name")

    /**
     * This is the primitive int adapter, so a JSON null for sdkVersion reaches the unexpectedNull
     * branch and is never stored.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(),
        "sdkVersion")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
        emptySet(), "rooted")

    @Volatile
    private var lastConstructor: Constructor<OSModel>? = null

    override fun fromJson(reader: JsonReader): OSModel? {
        var name: String? = null
        var version: String? = null
        // Starts at 0 and is only ever assigned non-null values, so the later !! cannot fail.
        var sdkVersion: Int? = 0
        var rooted: Boolean? = null
        // Bit i stands for option index i: 0 is name, 1 is version, 2 is sdkVersion and 3 is
        // rooted. A repeated key overwrites the earlier value and clears the same bit again.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    version = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // A JSON null here throws the exception that unexpectedNull builds, and
                    // sdkVersion keeps its earlier value.
                    sdkVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sdkVersion", "sdkVersion",
                        reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    rooted = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means bits 0 to 3 are all cleared. For example, input with only name and
        // sdkVersion gives 0xfffffffa, so the else branch runs and version and rooted take their
        // defaults.
        return if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            OSModel(
                name,
                version,
                sdkVersion!!,
                rooted
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<OSModel> = this.lastConstructor ?:
            OSModel::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.lastConstructor = it }
            // The argument order matches the getDeclaredConstructor lookup: the four properties,
            // then the mask, then null for the marker.
            localConstructor.newInstance(
                name,
                version,
                sdkVersion,
                rooted,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: OSModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("version")
        nullableStringAdapter.toJson(writer, value_.version)
        writer.name("sdkVersion")
        intAdapter.toJson(writer, value_.sdkVersion)
        writer.name("rooted")
        nullableBooleanAdapter.toJson(writer, value_.rooted)
        writer.endObject()
    }

    override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("OSModel").append(')')
    }
}
