/*
 * Converts SdkModel to and from JSON. versionName and versionCode map to keys of the same name,
 * and engineName maps to "engine". fromJson clears one bit of mask0 for each recognized key. If
 * all three keys were present, it calls the constructor directly; otherwise the reflective
 * defaults constructor, looked up once into lastConstructor, fills in the missing ones. toJson
 * always writes the three keys in that order.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ClassName")
class SdkModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SdkModel>() {

    /**
     * selectName returns the index in this list, so branch 1 is versionCode and branch 2 is the
     * "engine" key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("versionName", "versionCode", "engine")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "versionName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(),
        "versionCode")

    @Volatile
    private var lastConstructor: Constructor<SdkModel>? = null

    override fun fromJson(reader: JsonReader): SdkModel? {
        var versionName: String? = null
        var versionCode: Int? = 0
        var engineName: String? = null
        // Bits 0, 1 and 2 track versionName, versionCode and engine, and clearing all three gives
        // 0xfffffff8.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    versionName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // versionCode is a primitive Int, so an explicit JSON null throws here.
                    versionCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("versionCode",
                        "versionCode", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    engineName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"versionCode":5} clears only bit 1 and gives 0xfffffffd. The else branch
        // then passes 5 and uses the defaults for versionName and engineName.
        return if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            SdkModel(
                versionName,
                versionCode!!,
                engineName
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<SdkModel> = this.lastConstructor ?:
            SdkModel::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.lastConstructor = it }
            // The mask comes after the three properties and null fills the marker slot, matching
            // the parameter types looked up above.
            localConstructor.newInstance(
                versionName,
                versionCode,
                engineName,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SdkModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("versionName")
        nullableStringAdapter.toJson(writer, value_.versionName)
        writer.name("versionCode")
        intAdapter.toJson(writer, value_.versionCode)
        writer.name("engine")
        nullableStringAdapter.toJson(writer, value_.engineName)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("SdkModel").append(')')
    }
}
