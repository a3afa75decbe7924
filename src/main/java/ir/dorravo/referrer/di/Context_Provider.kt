/*
 * Reads the context from the internal component on every call rather than keeping it.
 */
package ir.dorravo.referrer.di

import android.content.Context
import ir.dorravo.internal.utils.common.di.Provider

internal object Context_Provider : Provider<Context> {
    override fun get(): Context = DIReferrerComponent.metrixInternalComponent.context()
}
