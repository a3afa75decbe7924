/*
 * Three ISO 4217 codes in which a revenue amount can be given.
 */
package ir.dorravo.messaging

enum class RevenueCurrency {
    IRR, USD, EUR
}
