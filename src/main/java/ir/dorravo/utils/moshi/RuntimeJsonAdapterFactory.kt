/*
 * Makes one adapter for the exact base type that dispatches on a label. Reading parses the whole
 * object into a map, then converts it through the adapter of the labelled subtype. Writing finds
 * the label from the value's exact class and writes the label followed by the subtype's fields.
 * create copies the registrations into its lookup maps, so subtypes must be registered before
 * Moshi asks for the base type.
 */
package ir.dorravo.utils.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Reads and writes a base type through its registered subtypes: the JSON object's [labelKey]
 * field names the subtype. Written objects carry the label first.
 */
internal class RuntimeJsonAdapterFactory<T> private constructor(
    private val baseType: Class<T>,
    private val labelKey: String,
) : JsonAdapter.Factory {
    private val labelToSubtype = linkedMapOf<String, Class<out T>>()

    /**
     * A repeated label replaces the earlier subtype. A class registered under two labels writes
     * with the later label, since associate keeps the last entry.
     */
    fun registerSubtype(subtype: Class<out T>, label: String) = apply {
        labelToSubtype[label] = subtype
    }

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Returning null lets Moshi try other factories for every other type and for annotated
        // uses.
        if (type != baseType || annotations.isNotEmpty()) return null
        val labelToAdapter = labelToSubtype.mapValues { moshi.adapter<Any>(it.value) }
        val subtypeToLabel: Map<Class<*>, String> = labelToSubtype.entries.associate { (label, subtype) -> subtype to label }
        // This general adapter writes plain maps, lists and primitives, and is used here to emit
        // the merged object.
        val mapAdapter = moshi.adapter(Any::class.java)

        return object : JsonAdapter<Any>() {
            override fun fromJson(reader: JsonReader): Any? {
                // Reading the whole value first lets the label appear anywhere in the object, at
                // the cost of buffering it.
                val value = reader.readJsonValue() as? Map<*, *>
                    ?: throw JsonDataException("Expected an object at ${reader.path}")
                val label = value[labelKey] as? String
                    ?: throw JsonDataException("Missing label for $labelKey at ${reader.path}")
                val adapter = labelToAdapter[label]
                    ?: throw JsonDataException("Unknown label '$label' for ${baseType.simpleName}, expected one of ${labelToSubtype.keys}")
                // The label key stays in the map handed on, so the subtype adapter receives it
                // among the fields.
                return adapter.fromJsonValue(value)
            }

            override fun toJson(writer: JsonWriter, value: Any?) {
                if (value == null) {
                    writer.nullValue()
                    return
                }
                // The lookup uses the exact class, so an unregistered subclass of a registered
                // subtype is rejected.
                val label = subtypeToLabel[value.javaClass]
                    ?: throw IllegalArgumentException("${value.javaClass.name} is not a registered subtype of ${baseType.simpleName}")
                // The cast requires each subtype to serialize to a JSON object.
                val fields = labelToAdapter.getValue(label).toJsonValue(value) as Map<*, *>
                // If the subtype's fields also hold labelKey, putAll overwrites the label value
                // but keeps it in first position, since a linked map keeps the original insertion
                // order.
                mapAdapter.toJson(writer, linkedMapOf<Any?, Any?>(labelKey to label).apply { putAll(fields) })
            }
        }.nullSafe()
    }

    companion object {
        fun <T> of(baseType: Class<T>, labelKey: String) = RuntimeJsonAdapterFactory(baseType, labelKey)
    }
}
