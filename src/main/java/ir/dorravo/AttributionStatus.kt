/*
 * Whether the server has attributed the user; ATTRIBUTED stops further attribution requests.
 */
package ir.dorravo

enum class AttributionStatus {
    ATTRIBUTED, NOT_ATTRIBUTED_YET
}
