/*
 * Keeps one persisted ReferrerData per store source, each starting from ReferrerData(); a source
 * counts as retrieved once its saved data has a store name, and getReferrers returns just those,
 * in enum order.
 */
package ir.dorravo.referrer

import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.PersistedItem

/**
 * Each store's referrer data, kept across restarts. Data without a store name means the store has
 * not answered yet.
 */
internal class ReferrerStore(metrixStorage: MetrixStorage) {
    private val referrers: Map<DeviceStoreSourceType, PersistedItem<ReferrerData>> =
        DeviceStoreSourceType.values().associateWith {
            // Keys join the enum name, for example referrer_data_GOOGLE_PLAY.
            metrixStorage.storedObject("referrer_data_${it.name}", ReferrerData(), ReferrerData::class.java)
        }

    fun referrerRetrieved(source: DeviceStoreSourceType): Boolean = getReferrer(source).store != null

    fun updateReferrerData(source: DeviceStoreSourceType, data: ReferrerData) {
        referrers.getValue(source).set(data)
    }

    fun getReferrer(source: DeviceStoreSourceType): ReferrerData = referrers.getValue(source).get()

    fun getReferrers(): List<ReferrerData> =
        DeviceStoreSourceType.values().filter { referrerRetrieved(it) }.map { getReferrer(it) }
}
