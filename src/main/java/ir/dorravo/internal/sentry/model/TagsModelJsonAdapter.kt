/*
 * Converts TagsModel to and from a JSON object, mapping eleven JSON keys to its constructor
 * parameters. fromJson walks the object once and matches names against a fixed option list. It
 * keeps each value in a local and clears that field's bit in a presence mask. If every key was
 * seen, it calls the primary constructor. Otherwise it calls the Kotlin defaults constructor
 * through reflection, caches it, and passes the mask so missing fields get their defaults. toJson
 * writes all eleven keys in the same order.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class TagsModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TagsModel>() {

    /**
     * The index that selectName returns comes from this order, and it must match the when branches
     * and the mask bit positions in fromJson; "app" feeds packageName and "os.rooted" feeds
     * rooted.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("brand", "app", "engine",
        "targetSDKVersion", "minSDKVersion", "environment", "level", "os", "os.rooted",
        "sessionNumber", "attributed")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "brand")
    /**
     * The boxed Integer class lets a JSON null decode to a null Int; this one adapter serves all
     * three Int fields.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "targetSDKVersion")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "rooted")

    /**
     * Holds the reflected defaults constructor after its first use; two threads that race here
     * each look it up and store an equivalent reference.
     */
    @Volatile
    private var constructorRef: Constructor<TagsModel>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("TagsModel").append(')')
    }

    override fun fromJson(reader: JsonReader): TagsModel {
        var brand: String? = null
        var packageName: String? = null
        var engineName: String? = null
        var targetSDKVersion: Int? = null
        var minSDKVersion: Int? = null
        var environment: String? = null
        var level: String? = null
        var os: String? = null
        var rooted: Boolean? = null
        var sessionNumber: Int? = null
        var attributed: Boolean? = null
        // All bits start set, and bit i is cleared once option i is read, so a bit that is still
        // set marks a key the JSON lacked; a key given as JSON null still clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A name outside the option list is dropped together with its whole value, so
                    // unknown keys never make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    brand = nullableStringAdapter.fromJson(reader)
                    // 0xfffffffe is the inverse of 1 and clears bit 0; each later branch clears
                    // the next bit, up to bit 10 for attributed with 0xfffffbff.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    packageName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    engineName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    targetSDKVersion = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    minSDKVersion = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    environment = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    level = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    os = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    rooted = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    sessionNumber = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    attributed = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
            }
        }
        reader.endObject()
        // Clearing all eleven low bits gives 0xfffff800; if only brand and os arrive, mask0 is
        // 0xffffff7e, so bits 1 to 6 and 8 to 10 stay set and those nine parameters take their
        // defaults.
        if (mask0 == 0xfffff800.toInt()) {
            return TagsModel(
                brand,
                packageName,
                engineName,
                targetSDKVersion,
                minSDKVersion,
                environment,
                level,
                os,
                rooted,
                sessionNumber,
                attributed
            )
        } else {
            // Some fields were absent: use the synthetic defaults constructor with the presence mask
            val localConstructor: Constructor<TagsModel> = this.constructorRef ?: TagsModel::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments follow the getDeclaredConstructor types: the eleven values, then mask0
            // as the primitive int, then null for the marker parameter.
            return localConstructor.newInstance(
                brand,
                packageName,
                engineName,
                targetSDKVersion,
                minSDKVersion,
                environment,
                level,
                os,
                rooted,
                sessionNumber,
                attributed,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TagsModel?) {
        // A null TagsModel is rejected before beginObject, so nothing is written for it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written even when its property is null, in which case the nullable adapter
        // emits a JSON null.
        writer.name("brand")
        nullableStringAdapter.toJson(writer, value.brand)
        writer.name("app")
        nullableStringAdapter.toJson(writer, value.packageName)
        writer.name("engine")
        nullableStringAdapter.toJson(writer, value.engineName)
        writer.name("targetSDKVersion")
        nullableIntAdapter.toJson(writer, value.targetSDKVersion)
        writer.name("minSDKVersion")
        nullableIntAdapter.toJson(writer, value.minSDKVersion)
        writer.name("environment")
        nullableStringAdapter.toJson(writer, value.environment)
        writer.name("level")
        nullableStringAdapter.toJson(writer, value.level)
        writer.name("os")
        nullableStringAdapter.toJson(writer, value.os)
        writer.name("os.rooted")
        nullableBooleanAdapter.toJson(writer, value.rooted)
        writer.name("sessionNumber")
        nullableIntAdapter.toJson(writer, value.sessionNumber)
        writer.name("attributed")
        nullableBooleanAdapter.toJson(writer, value.attributed)
        writer.endObject()
    }
}
