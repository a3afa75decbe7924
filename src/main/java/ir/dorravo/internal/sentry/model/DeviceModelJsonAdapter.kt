/*
 * Converts DeviceModel to and from a JSON object with thirteen keys, using the @Json names on
 * DeviceModel rather than its property names. fromJson accepts keys in any order and routes each
 * one through the string, long, int, nullable boolean or non-null boolean adapter Moshi supplies.
 * It records every key it meets by clearing that key's bit in a mask. When the object closes, a
 * mask with all thirteen bits clear selects the ordinary constructor, and any other mask selects a
 * cached reflective constructor that applies defaults for absent keys.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DeviceModelJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceModel>() {
  /**
   * The capacity 33 is exactly the length of "GeneratedJsonAdapter(DeviceModel)": 21 + 11 + 1
   * characters.
   */
  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("DeviceModel").append(')')
  }

  /**
   * Index n in this list is the key handled by branch n in fromJson, and bit n in mask0 records
   * it, so entries may not be reordered on their own.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("model", "family",
      "Architecture", "manufacturer", "orientation", "brand", "memory_size", "free_memory",
      "low_memory", "simulator", "screen_density", "screen_dpi", "screen_resolution")

  /**
   * This single adapter reads and writes all eight String properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "model")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "memorySize")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "lowMemory")

  /**
   * simulator is the only non-null property, so it gets an adapter for primitive boolean rather
   * than the nullable Boolean adapter used for lowMemory.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "simulator")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "screenDensity")

  @Volatile
  private var constructorRef: Constructor<DeviceModel>? = null

  override fun fromJson(reader: JsonReader): DeviceModel? {
    var model: String? = null
    var modelFamily: String? = null
    var architecture: String? = null
    var manufacturer: String? = null
    var orientation: String? = null
    var brand: String? = null
    var memorySize: Long? = null
    var freeMemory: Long? = null
    var lowMemory: Boolean? = null
    // Starts at false instead of null so that the reflective call always passes a value for the
    // primitive boolean parameter, even when the key was absent and its bit tells the constructor
    // to use the default.
    var simulator: Boolean? = false
    var screenDensity: Int? = null
    var screenDpi: String? = null
    var screenResolution: String? = null
    // All bits start set; each key read clears its bit even when its value is null, so after the
    // loop a set bit among the low thirteen marks a missing key.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          model = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          modelFamily = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          architecture = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          manufacturer = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          orientation = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          brand = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          memorySize = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          freeMemory = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          lowMemory = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          simulator = booleanAdapter.fromJson(reader)
          // If the adapter returns null, the read fails with an error naming simulator instead of
          // storing a null the property cannot hold.
          if (simulator == null) {
            throw Util.unexpectedNull("simulator", "simulator", reader)
          }
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          screenDensity = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          screenDpi = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          screenResolution = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        -1 -> {
          // Keys not in options are skipped together with their values, so extra fields never fail
          // the read.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe000 has exactly its low thirteen bits clear, which happens only when every key was
    // present; that is also why simulator!! cannot fail here.
    if (mask0 == 0xffffe000.toInt()) {
      return DeviceModel(
          model = model,
          modelFamily = modelFamily,
          architecture = architecture,
          manufacturer = manufacturer,
          orientation = orientation,
          brand = brand,
          memorySize = memorySize,
          freeMemory = freeMemory,
          lowMemory = lowMemory,
          simulator = simulator!!,
          screenDensity = screenDensity,
          screenDpi = screenDpi,
          screenResolution = screenResolution
      )
    } else {
      // The signature is the thirteen property types, then an int mask and the marker type;
      // Kotlin's default-arguments constructor uses the declared default for each parameter whose
      // bit is set. For example, {"model":"X","simulator":true} leaves mask0 at 0xfffffdfe, so the
      // eleven other properties take their defaults.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DeviceModel> =
          this.constructorRef ?: DeviceModel::class.java.getDeclaredConstructor(String::class.java,
         String::class.java, String::class.java, String::class.java, String::class.java,
         String::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
         Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType, Int::class.javaObjectType,
         String::class.java, String::class.java, Int::class.javaPrimitiveType,
         Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
            }
      // The arguments follow the parameter order given to getDeclaredConstructor, with the mask
      // next to last and null for the marker.
      return localConstructor.newInstance(
          model,
          modelFamily,
          architecture,
          manufacturer,
          orientation,
          brand,
          memorySize,
          freeMemory,
          lowMemory,
          simulator,
          screenDensity,
          screenDpi,
          screenResolution,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DeviceModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all thirteen names every time, in options order, whatever the values are.
    writer.beginObject()
    writer.name("model")
    nullableStringAdapter.toJson(writer, value_.model)
    writer.name("family")
    nullableStringAdapter.toJson(writer, value_.modelFamily)
    writer.name("Architecture")
    nullableStringAdapter.toJson(writer, value_.architecture)
    writer.name("manufacturer")
    nullableStringAdapter.toJson(writer, value_.manufacturer)
    writer.name("orientation")
    nullableStringAdapter.toJson(writer, value_.orientation)
    writer.name("brand")
    nullableStringAdapter.toJson(writer, value_.brand)
    writer.name("memory_size")
    nullableLongAdapter.toJson(writer, value_.memorySize)
    writer.name("free_memory")
    nullableLongAdapter.toJson(writer, value_.freeMemory)
    writer.name("low_memory")
    nullableBooleanAdapter.toJson(writer, value_.lowMemory)
    writer.name("simulator")
    // Always written as a plain boolean, since the property cannot be null.
    booleanAdapter.toJson(writer, value_.simulator)
    writer.name("screen_density")
    nullableIntAdapter.toJson(writer, value_.screenDensity)
    writer.name("screen_dpi")
    nullableStringAdapter.toJson(writer, value_.screenDpi)
    writer.name("screen_resolution")
    nullableStringAdapter.toJson(writer, value_.screenResolution)
    writer.endObject()
  }
}
