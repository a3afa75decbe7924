/*
 * PostOffice posts IMMEDIATE events at once and holds WHENEVER ones until the throttle time or the
 * trigger count.
 */
package ir.dorravo.messaging

/**
 * Ordered: IMMEDIATE ranks above WHENEVER.
 */
enum class SendPriority {
    WHENEVER, IMMEDIATE
}
