/*
 * Each name is part of a stored referrer key, so renaming a value loses its saved data.
 */
package ir.dorravo.referrer

enum class DeviceStoreSourceType {
    GOOGLE_PLAY, HUAWEI, CAFEBAZAAR
}
