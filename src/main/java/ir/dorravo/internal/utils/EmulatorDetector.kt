/*
 * Reports whether the device looks like an emulator by matching substrings of the Build
 * fingerprint, hardware, model and product strings; one match is enough, and every match is
 * case-sensitive.
 */
package ir.dorravo.internal.utils

import android.os.Build

internal object EmulatorDetector {
    /**
     * True for the usual emulator builds (generic fingerprints, goldfish/ranchu hardware, SDK
     * products).
     */
    fun detectEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.PRODUCT.contains("sdk")
}
