/*
 * Keeps one lazily created listener, so all relay subscribers and funnel readers share its state.
 */
package ir.dorravo.session

import ir.dorravo.internal.utils.common.di.Provider

internal object MetrixAppLifecycleListener_Provider : Provider<MetrixAppLifecycleListener> {
    private var instance: MetrixAppLifecycleListener? = null

    override fun get() = instance ?: MetrixAppLifecycleListener().also { instance = it }
}
