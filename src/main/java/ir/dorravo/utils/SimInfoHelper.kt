/*
 * Reads the SIM operator name and country from the telephony service, which is fetched anew on
 * each call. A missing service or an empty string gives null.
 */
package ir.dorravo.utils

import android.content.Context
import android.telephony.TelephonyManager

internal class SimInfoHelper(private val context: Context) {
    private val telephonyManager get() = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    fun getSimOperatorName(): String? = telephonyManager?.simOperatorName?.takeIf { it.isNotEmpty() }

    fun getSimCountryIso(): String? = telephonyManager?.simCountryIso?.takeIf { it.isNotEmpty() }
}
