/*
 * Derives a hex SHA-256 value from a stored SDK signature, the device info and a time, to go with
 * each parcel.
 */
package ir.dorravo

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Signs each parcel with the app's SDK signature: the value is a SHA-256 hash of the signature,
 * the device info sent with the parcel and the first event's time.
 */
internal class Authentication {
    @JvmField
    var SDKSignature: String? = null

    fun setSDKSignature(secretId: Int, info1: Long, info2: Long, info3: Long, info4: Long) {
        // Joins the five numbers with dashes; 7, 1, 2, 3, 4 gives "7-1-2-3-4".
        SDKSignature = listOf(secretId, info1, info2, info3, info4).joinToString("-")
    }

    fun setSDKSignature(signature: String) {
        SDKSignature = signature
    }

    /**
     * Null while no signature is set, so the parcel goes without one.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun getAuthenticationValue(deviceInfo: Map<String, Any?>, timeMillis: Long): String? {
        val signature = SDKSignature ?: return null
        // Sorted by key, so equal maps give equal text: {os=android, api=30} becomes
        // "api=30&os=android".
        val payload = deviceInfo.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        // Hashes "signature&payload&time" and writes each of the 32 digest bytes as two lowercase
        // hex digits, 64 characters in all.
        return MessageDigest.getInstance("SHA-256")
            .digest("$signature&$payload&$timeMillis".toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
