package ir.dorravo.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.r

/**
 * Every caller passes the same empty annotation set; fieldName goes along unchanged.
 */
internal fun <T> moshiAdapter(moshi: r, type: Class<T>, fieldName: String): JsonAdapter<T> =
    moshi.f(type, setOf(), fieldName)
