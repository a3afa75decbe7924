/*
 * Callback the app sets to receive each attribution answer, on the main thread.
 */
package ir.dorravo

fun interface OnAttributionChangeListener {
    fun onAttributionChanged(attributionData: AttributionData)
}
