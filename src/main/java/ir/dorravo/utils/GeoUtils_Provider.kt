/*
 * Keeps one lazily created GeoUtils bound to the context from Context_Provider.
 */
package ir.dorravo.utils

import ir.dorravo.di.Context_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object GeoUtils_Provider : Provider<GeoUtils> {
    private var instance: GeoUtils? = null

    override fun get() = instance ?: GeoUtils(Context_Provider.get()).also { instance = it }
}
