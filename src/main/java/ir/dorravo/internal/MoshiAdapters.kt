/*
 * Fetches a Moshi adapter for a plain class, with an empty annotation set.
 */
package ir.dorravo.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

internal fun <T> moshiAdapter(moshi: Moshi, type: Class<T & Any>, fieldName: String): JsonAdapter<T> =
    moshi.adapter(type, setOf(), fieldName)
