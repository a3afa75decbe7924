/*
 * Holds mutable per-user settings. Device-id work runs only while collection is enabled, and new
 * global attributes are merged into the existing map.
 */
package ir.dorravo

class UserConfiguration {
 var storeName: String = ""

 var trackerToken: String = ""

 var deviceIdCollectionEnabled: Boolean = true

 var userGlobalAttributes: MutableMap<String, String> = mutableMapOf()

 fun <T> ifDeviceIdCollectionEnabled(f: () -> T): T? {
     return if (deviceIdCollectionEnabled) f() else null
 }

 fun addUserGlobalAttributes(attributes: Map<String, String>) {
     userGlobalAttributes.putAll(attributes)
 }
}
