/*
 * Builds one ManifestReader on the first get() and caches it in instance, so later calls return
 * that same reader.
 */
package ir.dorravo.internal.utils.common

import ir.dorravo.internal.utils.common.di.Provider

internal object ManifestReader_Provider : Provider<ManifestReader> {
    private var instance: ManifestReader? = null

    override fun get() = instance ?: ManifestReader(ApplicationInfoHelper_Provider.get()).also {
        instance = it
    }
}
