/*
 * Converts StackTraceModel to and from a JSON object with one key, frames, using the same
 * mask-and-constructor scheme as the crash model adapter.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class StackTraceModelJsonAdapter(moshi: Moshi) : JsonAdapter<StackTraceModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("frames")

    private val nullableListOfFrameModelAdapter: JsonAdapter<List<FrameModel>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                FrameModel::class.java
            ),
            emptySet(),
            "frames"
        )

    @Volatile
    private var constructorRef: Constructor<StackTraceModel>? = null
    override fun fromJson(reader: JsonReader): StackTraceModel? {
        // Bit 0 stays set until frames is read, so an object without frames, such as {}, leaves
        // mask0 at -1.
        var mask0 = -1

        var frames: List<FrameModel>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    frames = nullableListOfFrameModelAdapter.fromJson(reader)
                    // -1 & -2 = -2, the value that selects the plain constructor below.
                    mask0 = mask0 and -2
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Field present: call the primary constructor; otherwise let the defaults constructor fill it.
        return if (mask0 == -2) {
            StackTraceModel(
                frames
            )
        } else {
            // For {} the mask is -1, so the defaults constructor is looked up once and cached, and
            // bit 0 tells it to default frames to null.
            val localConstructor = constructorRef
                ?: StackTraceModel::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also {
                        constructorRef = it
                    }
            // The trailing null fills the DefaultConstructorMarker slot of the synthetic
            // constructor.
            localConstructor.newInstance(frames, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: StackTraceModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // frames is written even when it is null; the writer's serializeNulls setting decides
        // whether it shows.
        writer.name("frames")
        nullableListOfFrameModelAdapter.toJson(writer, value.frames)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 37 matches the 21 + 15 + 1 characters of the finished string.
        return StringBuilder(37).append("GeneratedJsonAdapter(").append("StackTraceModel")
            .append(')').toString()
    }
}
