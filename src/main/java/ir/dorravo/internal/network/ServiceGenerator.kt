package ir.dorravo.internal.network

import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.cpuExecutor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * ServiceGenerator is responsible for building Retrofit service for making requests to the backend servers
 *
 * Returned Retrofit has the following configs:
 * 1- Moshi converter
 * 2- CPU executor as the callback thread
 *
 * How to generate ApiClient:
 * ServiceGenerator.createService(serverURL, ApiClient::class.java, moshi)
 */
object ServiceGenerator {

    /**
     * Creates an implementation of the API [api] with [baseUrl] endpoint
     *
     * @param baseUrl The base URL that used for the requests
     * @param api The API class
     * @param moshi The [MetrixMoshi] instance used as converter's factory
     */
    fun <T> createService(
        baseUrl: String, api: Class<T>, moshi: MetrixMoshi
    ) = Retrofit.Builder().apply {
        baseUrl(System.getProperty("metrix.server.url") ?: baseUrl)
        // Bodies are converted with the Moshi instance held by MetrixMoshi, so its registered
        // adapters apply.
        addConverterFactory(MoshiConverterFactory.create(moshi.moshi))
        // Retrofit callbacks run on the CPU executor instead of the Android main thread.
        callbackExecutor(cpuExecutor())
        // Every service created here uses the same httpClient reference.
        client(httpClient)
    }.build().create(api)
}
