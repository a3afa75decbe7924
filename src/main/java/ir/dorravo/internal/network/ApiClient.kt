/*
 * Retrofit interface for fetching the SDK config and posting crash reports.
 */
package ir.dorravo.internal.network

import ir.dorravo.internal.sentry.model.SentryCrashModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

internal interface ApiClient {
    /**
     * Retrofit leaves null query values out, so a null metrixId or deeplinkId is simply not sent.
     */
    @GET("sdk/config")
    fun getSDKConfig(
        @Query("version") version: String,
        @Query("metrixId") metrixId: String?,
        @Query("deeplinkId") deeplinkId: String?,
    ): Call<ServerConfigResponseModel>

    /**
     * Each entry of headers is sent as a request header, and the crash model as the body.
     */
    @POST("sdk/crash")
    fun reportCrash(@HeaderMap headers: Map<String, String>, @Body crash: SentryCrashModel): Call<Void>
}
