/*
 * Reads and writes ModulesModel as a JSON object whose one key, "Metrix", holds metrixVersion.
 * fromJson records in a bit mask whether that key appeared. If it did, fromJson calls the
 * constructor directly; if not, it reflectively calls the Kotlin defaults constructor, which it
 * looks up once and keeps in lastConstructor. toJson writes the key back through the same nullable
 * string adapter.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ClassName")
internal class ModulesModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ModulesModel>() {

    /**
     * selectName returns 0 for "Metrix" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Metrix")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "metrixVersion")

    /**
     * Holds the constructor looked up on the first call that needs it. If two threads make that
     * first call together, each may look it up, and the last one to store it wins.
     */
    @Volatile
    private var lastConstructor: Constructor<ModulesModel>? = null

    override fun fromJson(reader: JsonReader): ModulesModel? {
        var metrixVersion: String? = null
        // Starts with all bits set, and reading "Metrix" clears bit 0. After the loop, 0xfffffffe
        // means the key was present, and -1 (for example, from an empty object) means it was
        // absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    metrixVersion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            ModulesModel(
                metrixVersion
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<ModulesModel> = this.lastConstructor ?:
            ModulesModel::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.lastConstructor = it }
            // The set bit 0 tells the defaults constructor to use metrixVersion's default in place
            // of the null passed in. The trailing null fills the marker parameter.
            localConstructor.newInstance(
                metrixVersion,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ModulesModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Metrix")
        nullableStringAdapter.toJson(writer, value_.metrixVersion)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("ModulesModel").append(')')
    }
}
