/*
 * Converts AppModel to and from JSON using seven fixed keys. Reading makes one pass over the
 * object, sends each known key by its index to the matching nullable adapter, clears one mask bit
 * per key seen, and skips unknown keys. When all seven keys are present the constructor is called
 * directly. Otherwise a cached reflective constructor gets the mask so that Kotlin defaults fill
 * the missing fields.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AppModelJsonAdapter internal constructor(
    moshi: Moshi
) : JsonAdapter<AppModel>() {

    /**
     * The order here is what fromJson depends on: selectName returns 0 for name through 6 for
     * minSdkVersion, and that same index is the bit cleared in mask.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "appVersionName", "appVersionCode", "appId",
            "packageName", "targetSdkVersion", "minSdkVersion")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "appName")

    /**
     * javaObjectType gives the boxed Long, so a JSON null is read as null instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "appVersionCode")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "targetSdkVersion")

    override fun toString(): String =
        buildString(30) {
            append("GeneratedJsonAdapter")
            append('(').append("AppModel")
            append(')')
        }

    @Volatile
    private var constructorRef: Constructor<AppModel>? = null

    override fun fromJson(reader: JsonReader): AppModel {
        // Starts with every bit set; once all seven keys are read, bits 0 through 6 are cleared,
        // giving ~127 = -128, the value tested below.
        var mask = -1
        reader.beginObject()
        var appName: String? = null
        var appVersion: String? = null
        var appVersionCode: Long? = null
        var appId: String? = null
        var appPackageName: String? = null
        var targetSdkVersion: Int? = null
        var minSdkVersion: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside options are consumed together with their values and dropped, so
                    // the loop can continue.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so the key counts as present and
                    // the field stays null.
                    appName = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    appVersion = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    appVersionCode = nullableLongAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    appId = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    appPackageName = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    targetSdkVersion = nullableIntAdapter.fromJson(reader)
                    mask = mask and (1 shl 5).inv()
                }
                6 -> {
                    minSdkVersion = nullableIntAdapter.fromJson(reader)
                    mask = mask and (1 shl 6).inv()
                }
            }
        }
        reader.endObject()
        // Every property was read, so the primary constructor can be used directly
        return if (mask == -128) {
            AppModel(
                appName,
                appVersion,
                appVersionCode,
                appId,
                appPackageName,
                targetSdkVersion,
                minSdkVersion
            )
        } else {
            val localConstructorRef = constructorRef
            // The synthetic defaults constructor takes the seven fields, an int mask and a marker;
            // a set bit means that parameter takes its Kotlin default. For example, if only name
            // and appId are present, bits 0 and 3 are cleared, giving mask -10, so the other five
            // use their null defaults.
            val constructor = localConstructorRef ?: AppModel::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Long::class.javaObjectType,
                String::class.java, String::class.java, Int::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                // Cached in the volatile field; concurrent first calls may each look it up, but
                // they all store an equivalent constructor.
                this.constructorRef = it
            }
            // The final null fills the marker parameter, which serves only to set the signature
            // apart.
            constructor.newInstance(
                appName,
                appVersion,
                appVersionCode,
                appId,
                appPackageName,
                targetSdkVersion,
                minSdkVersion,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: AppModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; the writer's serializeNulls setting
        // then decides whether null entries appear.
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.appName)
        writer.name("appVersionName")
        nullableStringAdapter.toJson(writer, value.appVersion)
        writer.name("appVersionCode")
        nullableLongAdapter.toJson(writer, value.appVersionCode)
        writer.name("appId")
        nullableStringAdapter.toJson(writer, value.appId)
        writer.name("packageName")
        nullableStringAdapter.toJson(writer, value.appPackageName)
        writer.name("targetSdkVersion")
        nullableIntAdapter.toJson(writer, value.targetSdkVersion)
        writer.name("minSdkVersion")
        nullableIntAdapter.toJson(writer, value.minSdkVersion)
        writer.endObject()
    }
}
