/*
 * Reads SDK settings from the application manifest and copies them into MetrixGlobals,
 * UserConfiguration and Authentication. The appId is required. A missing or blank appId is logged
 * and aborts with MetrixManifestException before any other key is read. Each optional string
 * setting overwrites its target only when readNonEmptyString returns non-null. Device-id
 * collection is set on every run and defaults to true when the key is absent.
 */
package ir.dorravo

import android.util.Log
import ir.dorravo.internal.MetrixGlobals
import ir.dorravo.internal.utils.common.ManifestReader

internal class AppManifest(
    private val manifestReader: ManifestReader,
    private val userConfiguration: UserConfiguration,
    private val authentication: Authentication
) {
    /**
     * Because appId is checked first, a failure leaves the user configuration and authentication
     * untouched.
     */
    @Throws(MetrixManifestException::class)
    fun extractManifestData() {
        // AppId should be present and valid
        MetrixGlobals.appId = manifestReader.readString(MANIFEST_KEY_APP_ID).run {
            // Null means the key is absent, while a spaces-only value passes this check and is
            // rejected by isBlank below.
            if (this == null) {
                Log.w("Metrix", "Unable to find appId in application manifest")
                throw MetrixManifestException("Unable to find appId in application manifest")
            }
            if (isBlank()) {
                Log.w("Metrix", "Invalid appId provided in application manifest")
                throw MetrixManifestException("Invalid appId provided in application manifest")
            }
            this
        }

        // Tracker token
        manifestReader.readNonEmptyString(MANIFEST_KEY_TRACKER_TOKEN)
            ?.let { userConfiguration.trackerToken = it }
        // Store Name
        manifestReader.readNonEmptyString(MANIFEST_KEY_STORE)
            ?.let { userConfiguration.storeName = it }

        // SDK Signature
        manifestReader.readNonEmptyString(MANIFEST_KEY_SIGNATURE)
            ?.let { authentication.SDKSignature = it }

        // Device Id Collection
        manifestReader.readBoolean(MANIFEST_KEY_DEVICE_ID_COLLECTION_ENABLED, true)
            .let { userConfiguration.deviceIdCollectionEnabled = it }
    }

    companion object {
        /**
         * Manifest keys read by extractManifestData.
         */
        const val MANIFEST_KEY_APP_ID = "metrix_appId"
        const val MANIFEST_KEY_TRACKER_TOKEN = "metrix_trackerToken"
        const val MANIFEST_KEY_STORE = "metrix_storeName"
        const val MANIFEST_KEY_SIGNATURE = "metrix_signature"
        const val MANIFEST_KEY_DEVICE_ID_COLLECTION_ENABLED = "metrix_deviceId_collection_enabled"
    }
}
