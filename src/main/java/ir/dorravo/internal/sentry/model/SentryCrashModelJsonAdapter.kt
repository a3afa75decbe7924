/*
 * Reads and writes SentryCrashModel as a JSON object with seven known keys. fromJson matches each
 * key against the precomputed options, decodes its value with the matching nested adapter and
 * clears one bit of mask0. The mask then picks either the plain constructor or the Kotlin defaults
 * constructor, which is looked up once by reflection and cached in constructorRef. toJson writes
 * the same seven keys in a fixed order through the same adapters.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SentryCrashModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SentryCrashModel>() {
    /**
     * The key order here sets the indices selectName returns, so the when branches 0 to 6 in
     * fromJson must follow it; a name not in this list yields -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("message", "release", "modules", "contexts", "tags", "extra", "sentry.interfaces.Exception")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "message"
        )

    private val nullableModulesModelAdapter: JsonAdapter<ModulesModel?> =
        moshi.adapter(
            ModulesModel::class.java,
            emptySet(),
            "modules"
        )

    private val nullableContextModelAdapter: JsonAdapter<ContextModel?> =
        moshi.adapter(
            ContextModel::class.java,
            emptySet(),
            "contexts"
        )

    private val nullableTagsModelAdapter: JsonAdapter<TagsModel?> =
        moshi.adapter(
            TagsModel::class.java,
            emptySet(),
            "tags"
        )

    private val nullableExtrasModelAdapter: JsonAdapter<ExtrasModel?> =
        moshi.adapter(
            ExtrasModel::class.java,
            emptySet(),
            "extra"
        )

    /**
     * Built from a parameterized List<ExceptionModel> type, so Moshi supplies a list adapter that
     * decodes each element as ExceptionModel.
     */
    private val nullableListOfExceptionModelAdapter: JsonAdapter<List<ExceptionModel>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ExceptionModel::class.java
            ),
            emptySet(),
            "exception"
        )

    @Volatile
    private var constructorRef: Constructor<SentryCrashModel>? = null
    override fun fromJson(reader: JsonReader): SentryCrashModel? {
        // Starts with all bits set; bit i stays set, meaning "use the default", while the field at
        // options index i is unseen.
        var mask0 = -1

        var message: String? = null
        var release: String? = null
        var modules: ModulesModel? = null
        var contexts: ContextModel? = null
        var tags: TagsModel? = null
        var extra: ExtrasModel? = null
        var exception: List<ExceptionModel>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is decoded twice; the later value wins, and its bit is
            // already cleared.
            when (reader.selectName(this.options)) {
                0 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so the field is passed as null
                    // rather than defaulted, which here gives the same null.
                    mask0 = mask0 and -2
                }
                1 -> {
                    release = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
                2 -> {
                    modules = nullableModulesModelAdapter.fromJson(reader)
                    mask0 = mask0 and -5
                }
                3 -> {
                    contexts = nullableContextModelAdapter.fromJson(reader)
                    mask0 = mask0 and -9
                }
                4 -> {
                    tags = nullableTagsModelAdapter.fromJson(reader)
                    mask0 = mask0 and -17
                }
                5 -> {
                    extra = nullableExtrasModelAdapter.fromJson(reader)
                    mask0 = mask0 and -33
                }
                6 -> {
                    exception = nullableListOfExceptionModelAdapter.fromJson(reader)
                    mask0 = mask0 and -65
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All fields present: call the primary constructor; otherwise let the defaults constructor fill the rest.
        return if (mask0 == -128) {
            // -128 is -1 with its low seven bits cleared, which is reached only when all seven
            // keys were read.
            SentryCrashModel(
                message,
                release,
                modules,
                contexts,
                tags,
                extra,
                exception
            )
        } else {
            // Example: a body with only message and tags clears bits 0 and 4, so mask0 is -1 & -2
            // & -17 = -18, not -128. The set bits then tell the defaults constructor to fill
            // release, modules, contexts, extra and exception.
            val localConstructor = constructorRef ?: SentryCrashModel::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                ModulesModel::class.java,
                ContextModel::class.java,
                TagsModel::class.java,
                ExtrasModel::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }
            localConstructor.newInstance(
                message, release, modules, contexts, tags, extra, exception, mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SentryCrashModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven names are always written, even for null properties; the writer's
        // serializeNulls setting decides whether a null pair appears in the output.
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("release")
        nullableStringAdapter.toJson(writer, value.release)
        writer.name("modules")
        nullableModulesModelAdapter.toJson(writer, value.modules)
        writer.name("contexts")
        nullableContextModelAdapter.toJson(writer, value.contexts)
        writer.name("tags")
        nullableTagsModelAdapter.toJson(writer, value.tags)
        writer.name("extra")
        nullableExtrasModelAdapter.toJson(writer, value.extra)
        writer.name("sentry.interfaces.Exception")
        nullableListOfExceptionModelAdapter.toJson(writer, value.exception)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 38 is the exact length: 21 for "GeneratedJsonAdapter(", 16 for
        // "SentryCrashModel" and 1 for the closing parenthesis.
        return StringBuilder(38).append("GeneratedJsonAdapter(").append("SentryCrashModel")
            .append(')').toString()
    }
}
