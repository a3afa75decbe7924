/*
 * Reads and writes a ContextModel as a JSON object with the keys metrix, app, os, device and user,
 * passing each value to the adapter Moshi supplies for that key's model type. fromJson stores each
 * known value in a local and records the key in a bit mask. Once the object closes, the mask
 * decides between the plain constructor and a cached reflective one that fills defaults for absent
 * keys.
 */
package ir.dorravo.internal.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ContextModelJsonAdapter(moshi: Moshi) : JsonAdapter<ContextModel>() {
  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("ContextModel").append(')')
  }

  /**
   * selectName returns a key's position in this list, so this order must match the 0 to 4 branches
   * in fromJson; any other name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("metrix", "app", "os", "device",
      "user")

  private val nullableSdkModelAdapter: JsonAdapter<SdkModel?> =
      moshi.adapter(SdkModel::class.java, emptySet(), "metrix")

  private val nullableAppModelAdapter: JsonAdapter<AppModel?> =
      moshi.adapter(AppModel::class.java, emptySet(), "app")

  private val nullableOSModelAdapter: JsonAdapter<OSModel?> =
      moshi.adapter(OSModel::class.java, emptySet(), "os")

  private val nullableDeviceModelAdapter: JsonAdapter<DeviceModel?> =
      moshi.adapter(DeviceModel::class.java, emptySet(), "device")

  private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
      moshi.adapter(UserModel::class.java, emptySet(), "user")

  @Volatile
  private var constructorRef: Constructor<ContextModel>? = null

  override fun fromJson(reader: JsonReader): ContextModel? {
    var metrix: SdkModel? = null
    var app: AppModel? = null
    var os: OSModel? = null
    var device: DeviceModel? = null
    var user: UserModel? = null
    // Starts with all 32 bits set. Bit n is cleared when the key at options index n appears, even
    // if its value is null, so a bit still set means that key was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          metrix = nullableSdkModelAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          app = nullableAppModelAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          os = nullableOSModelAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          device = nullableDeviceModelAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          user = nullableUserModelAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 has exactly its low five bits clear, which happens only when all five keys were
    // read, so no parameter needs its default.
    if (mask0 == 0xffffffe0.toInt()) {
      return ContextModel(
          metrix = metrix,
          app = app,
          os = os,
          device = device,
          user = user
      )
    } else {
      // The constructor taking the five values, an int mask and a marker is Kotlin's
      // default-arguments constructor: each parameter whose bit is still set gets its declared
      // default. For example, JSON holding only app leaves mask0 at 0xfffffffd, so metrix, os,
      // device and user take defaults.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ContextModel> =
          this.constructorRef ?: ContextModel::class.java.getDeclaredConstructor(SdkModel::class.java,
         AppModel::class.java, OSModel::class.java, DeviceModel::class.java, UserModel::class.java,
         Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
            }
      return localConstructor.newInstance(metrix, app, os, device, user, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: ContextModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All five names are written every time, in options order, and a null field is passed to its
    // adapter as null rather than skipped here.
    writer.beginObject()
    writer.name("metrix")
    nullableSdkModelAdapter.toJson(writer, value_.metrix)
    writer.name("app")
    nullableAppModelAdapter.toJson(writer, value_.app)
    writer.name("os")
    nullableOSModelAdapter.toJson(writer, value_.os)
    writer.name("device")
    nullableDeviceModelAdapter.toJson(writer, value_.device)
    writer.name("user")
    nullableUserModelAdapter.toJson(writer, value_.user)
    writer.endObject()
  }
}
