/*
 * Declares the Retrofit endpoints, with paths relative to the service's base URL: two GETs driven
 * by query parameters and one POST that sends a Parcel as its body along with identifying headers.
 */
package ir.dorravo.network

import ir.dorravo.AttributionData
import ir.dorravo.messaging.Parcel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

internal interface ApiClient {
    @GET("sdk/attribution")
    fun getAttributionInfo(@Query("appId") appId: String, @Query("userId") userId: String): Call<AttributionData>

    /**
     * The tracker's deeplink comes back in the response's "deeplink" header.
     */
    @GET("sdk/deeplink")
    fun getDeeplink(@Query("trackerToken") trackerToken: String): Call<Void>

    /**
     * When authentication is null, Retrofit leaves the Authorization header out.
     */
    @POST("sdk/parcel")
    fun postParcel(
        @Header("X-Application-Id") appId: String,
        @Header("Authorization") authentication: String?,
        @Header("X-Client-OS") clientOs: String,
        @Header("X-Client-SDK-Version") clientSdkVersion: String,
        @Body parcel: Parcel,
    ): Call<ResponseModel>
}
