package ir.dorravo.referrer

import ir.dorravo.internal.utils.common.di.Provider

/**
 * Lazily creates one ReferrerStateController wired to the three capturer providers. The first
 * get() builds it, and later calls return the same controller.
 */
internal object ReferrerStateController_Provider : Provider<ReferrerStateController> {
    private lateinit var instance: ReferrerStateController

    override fun get(): ReferrerStateController {
        // Without braces, the check guards only the assignment, and the return always runs.
        if (::instance.isInitialized.not())
            instance = ReferrerStateController(
                googlePlayReferrerCapturer = GooglePlayReferrerCapturer_Provider.get(),
                huaweiReferrerCapturer = HuaweiReferrerCapturer_Provider.get(),
                cafeBazaarReferrerCapturer = CafeBazaarReferrerCapturer_Provider.get(),
            )
        return instance
    }
}
