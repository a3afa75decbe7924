/*
 * Converts ExceptionModel to and from a JSON object with the keys type, value, module and
 * stacktrace. Reading walks the object once, hands each known key to a delegate adapter and clears
 * that key's bit in a mask. The finished mask then chooses between the plain constructor and the
 * Kotlin defaults constructor, which is found by reflection once and cached. Writing emits all
 * four keys in a fixed order.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ExceptionModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExceptionModel>() {
    @Volatile
    private var constructorRef: Constructor<ExceptionModel>? = null

    /**
     * selectName returns the index of the matched name in this list, so this order must match the
     * when branches 0 to 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "value", "module",
			"stacktrace")

    /**
     * One delegate serves all three String? fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
			moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableStackTraceModelAdapter: JsonAdapter<StackTraceModel?> =
			moshi.adapter(StackTraceModel::class.java, emptySet(), "stacktrace")

    /**
     * The capacity 36 is the exact length of "GeneratedJsonAdapter(ExceptionModel)".
     */
    override fun toString(): String = buildString(36) {
			append("GeneratedJsonAdapter(").append("ExceptionModel").append(')')
		}

    override fun fromJson(reader: JsonReader): ExceptionModel {
        var type: String? = null
        var value: String? = null
        var module: String? = null
        var stacktrace: StackTraceModel? = null
        // All bits start set, and reading key i clears bit i, so a bit still set marks a parameter
        // left to its default. A key given as JSON null still counts as present.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
									type = nullableStringAdapter.fromJson(reader)
									mask0 = mask0 and 0xfffffffe.toInt()
								}
                1 -> {
									value = nullableStringAdapter.fromJson(reader)
									mask0 = mask0 and 0xfffffffd.toInt()
								}
                2 -> {
									module = nullableStringAdapter.fromJson(reader)
									mask0 = mask0 and 0xfffffffb.toInt()
								}
                3 -> {
									stacktrace = nullableStackTraceModelAdapter.fromJson(reader)
									mask0 = mask0 and 0xfffffff7.toInt()
								}
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is consumed too, including any nested object or array, so the loop
                    // resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // After all four keys are read, the mask is 0xfffffff0. For example, if only type is
        // present the mask stays 0xfffffffe, so value, module and stacktrace take their defaults
        // through the reflective path.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ExceptionModel(
                type = type,
                value = value,
                module = module,
                stacktrace = stacktrace
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val constructor = this.constructorRef ?: ExceptionModel::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                StackTraceModel::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
							this.constructorRef = it
						}
            return constructor.newInstance(
                type,
                value,
                module,
                stacktrace,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ExceptionModel?) {
        if (value == null) {
					// To write a null value, wrap this adapter with nullSafe().
					throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
				}
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value.value)
        writer.name("module")
        nullableStringAdapter.toJson(writer, value.module)
        writer.name("stacktrace")
        nullableStackTraceModelAdapter.toJson(writer, value.stacktrace)
        writer.endObject()
    }
}
