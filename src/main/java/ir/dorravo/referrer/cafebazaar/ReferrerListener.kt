/*
 * Receives the single result of one referrer fetch.
 */
package ir.dorravo.referrer.cafebazaar

import ir.dorravo.referrer.ReferrerData

internal interface ReferrerListener {
    fun onAvailable(referrerData: ReferrerData)

    fun onNotAvailable()
}
