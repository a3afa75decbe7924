/*
 * Wraps a Moshi instance built with number, time and date adapters. enhance rebuilds the wrapped
 * instance in place, so later adapter calls on this object include the additions. extend leaves
 * this object unchanged and returns a new wrapper.
 */
package ir.dorravo.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import ir.dorravo.internal.utils.common.TimeAdapterFactory
import java.lang.reflect.Type

public class MetrixMoshi {
    public var moshi: Moshi

    public constructor(moshi: Moshi) {
        this.moshi = moshi
    }

    public constructor() : this(
        Moshi.Builder()
            .add(NumberAdapterFactory())
            .add(TimeAdapterFactory)
            .add(DateAdapter())
            .build()
    )

    public fun <T> adapter(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)

    public fun <T> adapter(type: Type): JsonAdapter<T> = moshi.adapter(type)

    /**
     * Adapters obtained before enhance keep using the previous Moshi.
     */
    public fun enhance(enhancer: Moshi.Builder.() -> Unit) {
        val builder = moshi.newBuilder()
        builder.enhancer()

        moshi = builder.build()
    }

    public fun extend(enhancer: Moshi.Builder.() -> Unit): MetrixMoshi {
        val builder = moshi.newBuilder()
        builder.enhancer()

        return MetrixMoshi(builder.build())
    }
}
