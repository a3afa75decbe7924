package ir.dorravo.internal.network

import okhttp3.OkHttpClient

/**
 * The one HTTP client that every Retrofit service of the SDK shares.
 */
internal val httpClient: OkHttpClient by lazy { OkHttpClient() }
