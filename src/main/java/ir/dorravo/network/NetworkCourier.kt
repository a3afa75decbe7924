/*
 * Wraps a Retrofit ApiClient bound to a fixed endpoint and turns the app id, user id and parcels
 * into Retrofit calls that have not yet run. Before posting a parcel, it takes the parcel's
 * device-info stamp, drops that stamp's null values, and passes it with the first event's time in
 * milliseconds to Authentication. The value that comes back is sent with the OS and SDK version
 * strings. Every method returns a Call, and the caller must execute or enqueue it.
 */
package ir.dorravo.network

import ir.dorravo.AttributionData
import ir.dorravo.Authentication
import ir.dorravo.UserInfoHolder
import ir.dorravo.internal.MetrixGlobals
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.network.ServiceGenerator
import ir.dorravo.messaging.StampedParcel
import ir.dorravo.messaging.stamp.OneTimeComputedStamp
import ir.dorravo.messaging.stamp.ParcelStampType
import ir.dorravo.utils.removeNullValues
import retrofit2.Call
import java.security.NoSuchAlgorithmException

internal class NetworkCourier(
    private val userInfoHolder: UserInfoHolder,
    private val authentication: Authentication,
    moshi: MetrixMoshi
) {

    private val client: ApiClient = ServiceGenerator.createService(ENDPOINT, ApiClient::class.java, moshi)

    /**
     * The parcel must carry a DEVICE_INFO_STAMP that is a OneTimeComputedStamp. If there is none,
     * the !! throws NullPointerException, and a stamp of another class with that type throws
     * ClassCastException.
     */
    private fun getSendingDeviceInfo(parcel: StampedParcel): Map<String, Any?> {
        return parcel.stamps.find { it.type == ParcelStampType.DEVICE_INFO_STAMP }?.let {
            (it as OneTimeComputedStamp).parcelData.removeNullValues()
        }!!
    }

    fun getAttributionInfo(): Call<AttributionData> =
        client.getAttributionInfo(MetrixGlobals.appId, userInfoHolder.userId)

    fun getDeeplink(trackerToken: String): Call<Void> = client.getDeeplink(trackerToken)

    /**
     * Reads events[0], so an empty event list throws IndexOutOfBoundsException before any call is
     * built.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun postParcel(parcel: StampedParcel): Call<ResponseModel> {
        val authentication = this.authentication.getAuthenticationValue(
            getSendingDeviceInfo(parcel), parcel.events[0].time.toMillis()
        )
        return client.postParcel(MetrixGlobals.appId, authentication, clientOs, clientSdkVersion, parcel)
    }

    companion object {
        private const val ENDPOINT = "https://analytics.vendor.example/"
        private const val clientOs = "Android-android"
        private const val clientSdkVersion = "1.6.0"
    }
}
