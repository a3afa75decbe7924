/*
 * Builds the one ReferrerStore on first get() from the storage of the component set through
 * DIReferrerComponent's builder, which has to run first.
 */
package ir.dorravo.referrer

import ir.dorravo.internal.utils.common.di.Provider
import ir.dorravo.referrer.di.DIReferrerComponent

internal object ReferrerStore_Provider : Provider<ReferrerStore> {
    private var instance: ReferrerStore? = null

    override fun get() = instance
        ?: ReferrerStore(DIReferrerComponent.metrixInternalComponent.metrixStorage()).also { instance = it }
}
