/*
 * Two fixed message names with no data of their own.
 */
package ir.dorravo.messaging

enum class MetrixMessage {
    FCM_TOKEN, DEEPLINK_RE_ATTRIBUTION
}
