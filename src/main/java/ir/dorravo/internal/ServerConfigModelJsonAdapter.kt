/*
 * Converts ServerConfigModel to and from JSON with Moshi, reading and writing thirteen properties
 * through four shared value adapters for Int, Boolean, Time and String. fromJson matches each key
 * against the options table, stores the value in a local and clears that property's bit in an int
 * mask. When every bit is cleared it calls the primary constructor directly; otherwise it looks
 * up, caches and invokes the constructor that takes the mask, so declared defaults fill absent
 * properties. toJson writes all thirteen keys in the options order.
 */
package ir.dorravo.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.dorravo.internal.utils.common.Time
import java.lang.reflect.Constructor

class ServerConfigModelJsonAdapter(moshi: Moshi) : JsonAdapter<ServerConfigModel>() {
    /**
     * A name's position here is both the index selectName returns and the mask bit cleared for it,
     * so reordering or inserting a name means renumbering the when branches and mask constants
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "maxPendingEventsForTypeSessionStart",
        "maxPendingEventsForTypeSessionStop",
        "maxPendingEventsForTypeCustom",
        "maxPendingEventsForTypeRevenue",
        "maxPendingEventsForTypeMetrixMessage",
        "sdkEnabled",
        "configUpdateInterval",
        "maxEventAttributesCount",
        "maxEventAttributesKeyValueLength",
        "sessionEndThreshold",
        "sentryDSN",
        "eventsPostThrottleTime",
        "eventsPostTriggerCount")

    /**
     * Each adapter is shared by every property of its type; JSON keys are matched through options,
     * not through the field name passed here.
     */
    private val intAdapter: JsonAdapter<Int> = moshiAdapter(moshi, Int::class.java, "maxPendingSessionStart")
    private val booleanAdapter: JsonAdapter<Boolean> = moshiAdapter(moshi, Boolean::class.java, "sdkEnabled")
    private val timeAdapter: JsonAdapter<Time> = moshiAdapter(moshi, Time::class.java, "configUpdateInterval")
    private val stringAdapter: JsonAdapter<String> = moshiAdapter(moshi, String::class.java, "sentryDSN")

    /**
     * Volatile so a constructor found by one thread is seen by others; if two threads miss the
     * cache at once, both look it up and store an equivalent value.
     */
    @Volatile
    private var constructorRef: Constructor<ServerConfigModel>? = null

    override fun fromJson(reader: JsonReader): ServerConfigModel {
        var maxPendingSessionStart: Int
        var maxPendingSessionStop: Int
        var maxPendingCustom: Int
        var maxPendingRevenue: Int
        var maxPendingMetrixMessage: Int
        var sdkEnabled: Boolean
        var configUpdateInterval: Time?
        var maxEventAttributesCount: Int
        var maxEventAttributesKeyValueLength: Int
        var sessionEndThreshold: Time?
        var sentryDSN: String?
        var eventsPostThrottleTime: Time?
        var eventsPostTriggerCount: Int
        reader.beginObject()
        // Each cleared bit marks a property that was present in the JSON
        var mask = -1
        // These zero, false and null starts are placeholders; for an absent property with a
        // declared default, its bit stays set and the defaults constructor uses that default
        // instead.
        maxEventAttributesCount = 0
        maxPendingRevenue = 0
        eventsPostThrottleTime = null
        maxEventAttributesKeyValueLength = 0
        maxPendingCustom = 0
        sentryDSN = null
        sessionEndThreshold = null
        eventsPostTriggerCount = 0
        maxPendingMetrixMessage = 0
        configUpdateInterval = null
        sdkEnabled = false
        maxPendingSessionStop = 0
        maxPendingSessionStart = 0
        // Keys may arrive in any order; a repeated key overwrites the earlier value and clears an
        // already cleared bit, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both name and value of an unknown key are consumed so the reader sits at the
                    // next key; the mask is left unchanged.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected, not treated as absent: unexpectedNull
                    // builds an exception naming the Kotlin property and the JSON key, and every
                    // branch below does the same.
                    maxPendingSessionStart = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxPendingSessionStart",
                            "maxPendingEventsForTypeSessionStart", reader)
                    // Branch index i clears bit 1 shl i, so this clears bit 0; "sdkEnabled" at
                    // index 5 clears 32 and "eventsPostTriggerCount" at index 12 clears 4096.
                    mask = mask and 1.inv()
                }
                1 -> {
                    maxPendingSessionStop = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxPendingSessionStop",
                            "maxPendingEventsForTypeSessionStop", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    maxPendingCustom = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxPendingCustom",
                            "maxPendingEventsForTypeCustom", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    maxPendingRevenue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxPendingRevenue",
                            "maxPendingEventsForTypeRevenue", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    maxPendingMetrixMessage = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxPendingMetrixMessage",
                            "maxPendingEventsForTypeMetrixMessage", reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    sdkEnabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sdkEnabled", "sdkEnabled", reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    configUpdateInterval = timeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("configUpdateInterval",
                            "configUpdateInterval", reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    maxEventAttributesCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxEventAttributesCount",
                            "maxEventAttributesCount", reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    // Reported as maxEventAttributesLength while the JSON key is
                    // maxEventAttributesKeyValueLength; the constructor call and toJson use the
                    // same pairing.
                    maxEventAttributesKeyValueLength = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxEventAttributesLength",
                            "maxEventAttributesKeyValueLength", reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    sessionEndThreshold = timeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sessionEndThreshold",
                            "sessionEndThreshold", reader)
                    mask = mask and 512.inv()
                }
                10 -> {
                    sentryDSN = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sentryDSN", "sentryDSN", reader)
                    mask = mask and 1024.inv()
                }
                11 -> {
                    eventsPostThrottleTime = timeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("eventsPostThrottleTime",
                            "eventsPostThrottleTime", reader)
                    mask = mask and 2048.inv()
                }
                12 -> {
                    eventsPostTriggerCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("eventsPostTriggerCount",
                            "eventsPostTriggerCount", reader)
                    mask = mask and 4096.inv()
                }
            }
        }
        reader.endObject()
        // -8192 is -1 with bits 0 through 12 cleared, reached only when all thirteen keys were
        // present; a missing sentryDSN alone leaves 1024 set and gives -7168.
        if (mask == -8192)
            // On this path every nullable local was assigned a non-null value, so the casts to
            // Time and String succeed.
            return ServerConfigModel(
                maxPendingSessionStart = maxPendingSessionStart,
                maxPendingSessionStop = maxPendingSessionStop,
                maxPendingCustom = maxPendingCustom,
                maxPendingRevenue = maxPendingRevenue,
                maxPendingMetrixMessage = maxPendingMetrixMessage,
                sdkEnabled = sdkEnabled,
                configUpdateInterval = configUpdateInterval as Time,
                maxEventAttributesCount = maxEventAttributesCount,
                maxEventAttributesLength = maxEventAttributesKeyValueLength,
                sessionEndThreshold = sessionEndThreshold as Time,
                sentryDSN = sentryDSN as String,
                eventsPostThrottleTime = eventsPostThrottleTime as Time,
                eventsPostTriggerCount = eventsPostTriggerCount
            )
        // Some properties are missing: use the synthetic defaults constructor
        var constructorRef: Constructor<ServerConfigModel>? = this.constructorRef
        if (constructorRef == null) {
            // The parameters are the thirteen property types in declaration order, then an int for
            // the mask and the marker type; a change to the model's constructor must be mirrored
            // here and in newInstance.
            constructorRef = ServerConfigModel::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Time::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Time::class.java,
                String::class.java,
                Time::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = constructorRef
        }
        // Arguments follow the lookup's order; the boxed mask tells the constructor which
        // parameters to replace with their declared defaults, and null fills the marker slot.
        return constructorRef.newInstance(
            maxPendingSessionStart,
            maxPendingSessionStop,
            maxPendingCustom,
            maxPendingRevenue,
            maxPendingMetrixMessage,
            sdkEnabled,
            configUpdateInterval,
            maxEventAttributesCount,
            maxEventAttributesKeyValueLength,
            sessionEndThreshold,
            sentryDSN,
            eventsPostThrottleTime,
            eventsPostTriggerCount,
            Integer.valueOf(mask),
            null
        )
    }

    /**
     * A null model throws instead of writing JSON null; callers needing that must wrap the adapter
     * with nullSafe.
     */
    override fun toJson(writer: JsonWriter, model: ServerConfigModel?) {
        if (model == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all thirteen keys, including values equal to their defaults, under the same names
        // that options matches in fromJson.
        writer.beginObject()
        writer.name("maxPendingEventsForTypeSessionStart")
        intAdapter.toJson(writer, model.maxPendingSessionStart)
        writer.name("maxPendingEventsForTypeSessionStop")
        intAdapter.toJson(writer, model.maxPendingSessionStop)
        writer.name("maxPendingEventsForTypeCustom")
        intAdapter.toJson(writer, model.maxPendingCustom)
        writer.name("maxPendingEventsForTypeRevenue")
        intAdapter.toJson(writer, model.maxPendingRevenue)
        writer.name("maxPendingEventsForTypeMetrixMessage")
        intAdapter.toJson(writer, model.maxPendingMetrixMessage)
        writer.name("sdkEnabled")
        booleanAdapter.toJson(writer, model.sdkEnabled)
        writer.name("configUpdateInterval")
        timeAdapter.toJson(writer, model.configUpdateInterval)
        writer.name("maxEventAttributesCount")
        intAdapter.toJson(writer, model.maxEventAttributesCount)
        writer.name("maxEventAttributesKeyValueLength")
        intAdapter.toJson(writer, model.maxEventAttributesLength)
        writer.name("sessionEndThreshold")
        timeAdapter.toJson(writer, model.sessionEndThreshold)
        writer.name("sentryDSN")
        stringAdapter.toJson(writer, model.sentryDSN)
        writer.name("eventsPostThrottleTime")
        timeAdapter.toJson(writer, model.eventsPostThrottleTime)
        writer.name("eventsPostTriggerCount")
        intAdapter.toJson(writer, model.eventsPostTriggerCount)
        writer.endObject()
    }

    /**
     * Capacity 39 is the exact result length: 21 characters of prefix, 17 of class name and 1
     * closing parenthesis.
     */
    override fun toString(): String =
        StringBuilder(39)
            .append("GeneratedJsonAdapter(")
            .append("ServerConfigModel")
            .append(')')
            .toString()

}
