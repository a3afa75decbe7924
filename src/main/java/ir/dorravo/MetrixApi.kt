/*
 * Public entry point that forwards each app-facing call to the Metrix component registered in
 * MetrixInternals. Every method wraps its work in a cpuExecutor block, looks the component up
 * through getMetrixOrFail inside that block, and then reaches the matching helper through
 * null-safe calls. If no component is registered, for instance because initialization failed, the
 * call does nothing except possibly log an error.
 */
package ir.dorravo

import android.util.Log
import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixException
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.messaging.RevenueCurrency
import ir.dorravo.session.SessionIdListener
import ir.dorravo.session.SessionNumberListener

object MetrixApi {

    // region public methods
    fun addUserAttributes(userAttrs: Map<String, String>) {
        // The component is looked up inside the block, not at the moment addUserAttributes is
        // called, so a null result skips only the work in this block.
        cpuExecutor {
            getMetrixOrFail("Unable to add user attributes")?.eventCourier()?.setGlobalUserAttributes(userAttrs)
        }
    }

    fun newEvent(slug: String, customAttributes: Map<String, String>? = null) {
        cpuExecutor {
            getMetrixOrFail("Unable to send new event")?.eventCourier()?.newCustomEvent(slug, customAttributes)
        }
    }

    fun newRevenue(slug: String, revenue: Double, currency: RevenueCurrency, orderId: String? = null) {
        cpuExecutor {
            getMetrixOrFail("Unable to send new revenue")?.eventCourier()?.newRevenue(slug, revenue, currency, orderId)
        }
    }

    /**
     * The id and the four numbers go to setSDKSignature unchanged; the String overload below
     * passes a whole signature instead.
     */
    fun setAppSecret(secretId: Int, info1: Long, info2: Long, info3: Long, info4: Long) {
        cpuExecutor {
            getMetrixOrFail("Setting app secret failed")?.authenticationHelper()?.setSDKSignature(secretId, info1, info2, info3, info4)
        }
    }

    // With this API, You can use a custom string as SDK signature.
    fun setAppSecret(signature: String) {
        cpuExecutor {
            getMetrixOrFail("Setting app secret failed")?.authenticationHelper()?.setSDKSignature(signature)
        }
    }

    fun setDefaultTracker(trackerToken: String) {
        cpuExecutor {
            // These are plain property writes on userConfiguration; like the other setters, they
            // are skipped without any error reaching the caller when the component is missing.
            getMetrixOrFail("Unable to set default tracker")?.userConfiguration()?.trackerToken = trackerToken
        }
    }

    /**
     * A null listener is passed through, as in setOnDeeplinkResponseListener and
     * setUserIdListener; the two session listener setters accept only non-null ones.
     */
    fun setOnAttributionChangedListener(listener: OnAttributionChangeListener?) {
        cpuExecutor {
            getMetrixOrFail("Setting attribution change listener failed")?.attributionManager()?.setAttributionListenerCallback(listener)
        }
    }

    fun setOnDeeplinkResponseListener(listener: OnDeeplinkResponseListener?) {
        cpuExecutor {
            getMetrixOrFail("Setting attribution change listener failed")?.deeplinkLauncher()?.setDeepLinkResponseListener(listener)
        }
    }

    fun setPushToken(pushToken: String?) {
        cpuExecutor {
            getMetrixOrFail("Unable to set push token")?.eventCourier()?.pushTokenReceived(pushToken)
        }
    }

    fun setSessionIdListener(listener: SessionIdListener) {
        cpuExecutor {
            getMetrixOrFail("Unable to set session id listener")?.sessionIdProvider()?.setSessionIdListener(listener)
        }
    }

    fun setSessionNumberListener(listener: SessionNumberListener) {
        cpuExecutor {
            getMetrixOrFail("Unable to set session number listener")?.sessionIdProvider()?.setSessionNumberListener(listener)
        }
    }

    fun setStore(store: String) {
        cpuExecutor {
            getMetrixOrFail("Unable to set store")?.userConfiguration()?.storeName = store
        }
    }

    fun setUserIdListener(listener: UserIdListener?) {
        cpuExecutor {
            getMetrixOrFail("Setting userId listener failed")?.userIdHolder()?.setUserIdListener(listener)
        }
    }

    // endregion

    private fun getMetrixOrFail(errorMessage: String?): MetrixComponent? {
        val component = MetrixInternals.getComponent(MetrixComponent::class.java)
        // Logs only when all three hold: no component, developer mode off, and a non-empty
        // message; a null or empty message turns the log off.
        if (component == null && !MetrixInternals.getDeveloperMode() && !errorMessage.isNullOrEmpty()) {
            Log.e("Metrix", errorMessage, MetrixException("Unable to obtain the Metrix component. This probably means Metrix initialization has failed."))
        }
        // A null result goes back to the caller, whose ?. chain then skips the rest of the call.
        return component
    }
}
