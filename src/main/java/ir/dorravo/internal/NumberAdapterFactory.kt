/*
 * Moshi factory that handles only Double types. It reads JSON numbers so that values without a
 * decimal point come back as Long and values with one come back as Double. Other tokens, and all
 * writing, go to the next adapter in the chain.
 */
package ir.dorravo.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

internal class NumberAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Returning null lets Moshi try the next factory for all other types.
        if (type != Double::class.javaPrimitiveType && type != Double::class.java) {
            return null
        }

        val adapter = moshi.nextAdapter<Any>(this, type, annotations)
        return object : JsonAdapter<Any>() {
            override fun fromJson(reader: JsonReader): Any? {
                if (reader.peek() != JsonReader.Token.NUMBER) {
                    return adapter.fromJson(reader)
                }
                // The number is read as text so that its form, not its value, picks the result
                // type.
                val value = reader.nextString()
                // For example, 42 gives Long 42 and 4.2 gives Double 4.2. 1e3 has no point, so
                // toLong throws NumberFormatException.
                return if (value.contains("."))
                    value.toDouble()
                else {
                    value.toLong()
                }
            }

            override fun toJson(writer: JsonWriter, value: Any?) {
                adapter.toJson(writer, value)
            }
        }
    }
}
