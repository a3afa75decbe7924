/*
 * Converts FrameModel to and from a JSON object with five keys. The string keys accept null, but
 * in_app and lineno must hold non-null values when present. A mask of bits tracks which keys were
 * read, and it selects either the direct constructor or the cached reflective defaults
 * constructor, which then fills in false or 0 for keys that are missing. toJson writes all five
 * keys.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class FrameModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FrameModel>() {
    @Volatile
    private var constructorRef: Constructor<FrameModel>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("filename", "module", "in_app",
			"function", "lineno")

    private val nullableStringAdapter: JsonAdapter<String?> =
			moshi.adapter(String::class.java, emptySet(), "filename")

    /**
     * These are the non-null Boolean and Int adapters, so a JSON null for in_app or lineno reaches
     * the elvis throw below.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
			emptySet(), "inApp")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
			"lineNumber")

    /**
     * The capacity 32 is the length of "GeneratedJsonAdapter(FrameModel)".
     */
    override fun toString(): String = buildString(32) {
			append("GeneratedJsonAdapter(").append("FrameModel").append(')')
		}

    override fun fromJson(reader: JsonReader): FrameModel {
        var filename: String? = null
        var module: String? = null
        // When its bit stays set, the defaults constructor ignores the value passed in and uses
        // the declared default.
        var inApp: Boolean = false
        var function: String? = null
        var lineNumber: Int = 0
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
									filename = nullableStringAdapter.fromJson(reader)
									mask0 = mask0 and 0xfffffffe.toInt()
								}
                1 -> {
									module = nullableStringAdapter.fromJson(reader)
									mask0 = mask0 and 0xfffffffd.toInt()
								}
                2 -> {
									// A missing in_app key just keeps its default, but an explicit
									// null fails here with an exception that names both inApp and
									// in_app. lineno is handled the same way.
									inApp = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inApp",
											"in_app", reader)
									mask0 = mask0 and 0xfffffffb.toInt()
								}
                3 -> {
									function = nullableStringAdapter.fromJson(reader)
									mask0 = mask0 and 0xfffffff7.toInt()
								}
                4 -> {
									lineNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lineNumber",
											"lineno", reader)
									mask0 = mask0 and 0xffffffef.toInt()
								}
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Five keys read clears bits 0 to 4, which gives 0xffffffe0. For example,
        // {"filename":"A.kt","lineno":12} clears bits 0 and 4 and leaves 0xffffffee, so module,
        // function and inApp take their defaults.
        if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return FrameModel(
                filename = filename,
                module = module,
                inApp = inApp,
                function = function,
                lineNumber = lineNumber
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val constructor = this.constructorRef ?: FrameModel::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
							this.constructorRef = it
						}
            return constructor.newInstance(
                filename,
                module,
                inApp,
                function,
                lineNumber,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Only the whole FrameModel may not be null; its nullable string fields are passed on to the
     * delegate as they are.
     */
    override fun toJson(writer: JsonWriter, value: FrameModel?) {
        if (value == null) {
					throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
				}
        writer.beginObject()
        writer.name("filename")
        nullableStringAdapter.toJson(writer, value.filename)
        writer.name("module")
        nullableStringAdapter.toJson(writer, value.module)
        writer.name("in_app")
        booleanAdapter.toJson(writer, value.inApp)
        writer.name("function")
        nullableStringAdapter.toJson(writer, value.function)
        writer.name("lineno")
        intAdapter.toJson(writer, value.lineNumber)
        writer.endObject()
    }
}
