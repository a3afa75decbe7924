/*
 * Reads and writes UserModel as a JSON object with the keys id, AdvertisementId and AndroidId, in
 * the same way as the TagsModel adapter. fromJson records in a bitmask which keys appeared. It
 * calls the primary constructor when all three did, and otherwise a cached, reflected defaults
 * constructor that fills in the rest. toJson writes all three keys, including those whose value is
 * null.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class UserModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserModel>() {

    /**
     * Indices 0 to 2 line up with the when branches in fromJson and with bits 0 to 2 of mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "AdvertisementId",
        "AndroidId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "id")

    @Volatile
    private var constructorRef: Constructor<UserModel>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("UserModel").append(')')
    }

    override fun fromJson(reader: JsonReader): UserModel {
        var id: String? = null
        var adId: String? = null
        var androidId: String? = null
        // JSON that holds only id leaves mask0 at 0xfffffffe, with bits 1 and 2 still set, so adId
        // and androidId come from their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    adId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    androidId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means bits 0 to 2 are all cleared, so every key was present, even if some
        // held JSON null.
        if (mask0 == 0xfffffff8.toInt()) {
            return UserModel(id, adId, androidId)
        } else {
            // Some fields were absent: use the synthetic defaults constructor with the presence mask
            val localConstructor: Constructor<UserModel> = this.constructorRef ?: UserModel::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter, and mask0 tells the constructor which
            // arguments to replace with their defaults.
            return localConstructor.newInstance(id, adId, androidId, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: UserModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("AdvertisementId")
        nullableStringAdapter.toJson(writer, value.adId)
        writer.name("AndroidId")
        nullableStringAdapter.toJson(writer, value.androidId)
        writer.endObject()
    }
}
