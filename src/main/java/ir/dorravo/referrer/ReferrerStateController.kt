/*
 * Runs the referrer check for each of the three store capturers, one after another in a fixed
 * order: Google Play first, then Huawei, then CafeBazaar.
 */
package ir.dorravo.referrer

internal class ReferrerStateController(
    private val googlePlayReferrerCapturer: GooglePlayReferrerCapturer,
    private val huaweiReferrerCapturer: HuaweiReferrerCapturer,
    private val cafeBazaarReferrerCapturer: CafeBazaarReferrerCapturer,
) {

    fun checkReferrerState() {
        //check the referrer of every store in turn
        googlePlayReferrerCapturer.checkReferrerState()
        huaweiReferrerCapturer.checkReferrerState()
        cafeBazaarReferrerCapturer.checkReferrerState()
    }
}
