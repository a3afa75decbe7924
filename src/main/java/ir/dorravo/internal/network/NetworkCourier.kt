/*
 * Wraps the Retrofit ApiClient built by ServiceGenerator with the SDK's two remote calls: fetching
 * the server config, tagged with the SDK version and the Metrix and Deeplink component ids, and
 * posting Sentry crash reports. Both methods return Calls that have not been run, so the caller
 * chooses when to execute them.
 */
package ir.dorravo.internal.network

import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.sentry.model.SentryCrashModel
import retrofit2.Call

internal class NetworkCourier(
    moshi: MetrixMoshi
) {

    /**
     * Built once per courier, and ServiceGenerator replaces this base URL when the
     * metrix.server.url system property is set.
     */
    private val client: ApiClient = ServiceGenerator.createService(
        baseUrl = "https://cdn.sdk.example/", api = ApiClient::class.java, moshi = moshi
    )

    fun getSDKConfig(): Call<ServerConfigResponseModel> {
        return client.getSDKConfig(
            "1.6.0",
            MetrixInternals.componentIdsByName["Metrix"],
            MetrixInternals.componentIdsByName["Deeplink"]
        )
    }

    /**
     * The DSN string goes in as sentry_key inside the X-Sentry-Auth header, and the crash model is
     * sent as the JSON body.
     */
    fun reportCrash(sentryDSN: String, crash: SentryCrashModel): Call<Void> {
        return client.reportCrash(
            mapOf(
                "X-Sentry-Auth" to "Sentry sentry_version=6,sentry_client=sentry-java/1.7.5,sentry_key=$sentryDSN",
                "Content-Type" to "application/json"
            ), crash
        )
    }
}
