/*
 * Plugs into Moshi: create answers only for the exact Time class and returns null otherwise, so
 * Moshi tries its other factories.
 */
package ir.dorravo.internal.utils.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Reads and writes [Time] as a JSON number of milliseconds.
 */
internal object TimeAdapterFactory : JsonAdapter.Factory {
    /**
     * nullSafe handles JSON null both ways, so the inner adapter only ever sees numbers and
     * non-null values.
     */
    private val adapter = object : JsonAdapter<Time>() {
        override fun fromJson(reader: JsonReader): Time = Time(reader.nextLong(), TimeUnit.MILLISECONDS)

        override fun toJson(writer: JsonWriter, value: Time?) {
            writer.value(value?.toMillis())
        }
    }.nullSafe()

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? =
        if (type == Time::class.java) adapter else null
}
