/*
 * Gives read-only access to stored referrer data by delegating straight to ReferrerStore. With no
 * argument, the GOOGLE_PLAY source is looked up.
 */
package ir.dorravo.referrer

internal class Referrer(
    private val referrerStore: ReferrerStore,
) {
    fun getReferrerData(
        //by default google play referrer will be returned
        sourceType: DeviceStoreSourceType = DeviceStoreSourceType.GOOGLE_PLAY,
    ): ReferrerData {
        return referrerStore.getReferrer(sourceType)
    }

    fun getAllReferrerData(): List<ReferrerData> {
        return referrerStore.getReferrers()
    }
}
