package ir.dorravo

class UserConfiguration {
 var storeName: String = ""
     set(value) {
         field = value
     }

 var trackerToken: String = ""
     set(value) {
         field = value
     }

 var deviceIdCollectionEnabled: Boolean = true
     set(value) {
         field = value
     }

 var userGlobalAttributes: MutableMap<String, String> = mutableMapOf()

 /**
  * When device-id collection is disabled, f is never invoked and null is returned. Callers cannot
  * tell this apart from f itself returning null.
  */
 fun <T> ifDeviceIdCollectionEnabled(f: () -> T): T? {
     return if (deviceIdCollectionEnabled) f() else null
 }

 fun addUserGlobalAttributes(attributes: Map<String, String>) {
     // Existing keys are overwritten by the new values, and keys absent from attributes are kept.
     userGlobalAttributes.putAll(attributes)
 }
}
