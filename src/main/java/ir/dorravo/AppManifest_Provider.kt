/*
 * Creates one AppManifest on the first get() call from the shared manifest reader, user
 * configuration and authentication instances, then returns that cached instance afterwards.
 */
package ir.dorravo

import ir.dorravo.di.ManifestReader_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object AppManifest_Provider : Provider<AppManifest> {

    private var instance: AppManifest? = null

    override fun get(): AppManifest {
        if (instance == null) {
            instance = AppManifest(
                ManifestReader_Provider.get(),
                UserConfiguration_Provider.get(),
                Authentication_Provider.get()
            )
        }
        return instance!!
    }
}
