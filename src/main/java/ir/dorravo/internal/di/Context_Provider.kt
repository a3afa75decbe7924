/*
 * Caches the Context taken from the registered MetrixInternalModule on the first get(), so that
 * module must be set before the first call.
 */
package ir.dorravo.internal.di

import android.content.Context
import ir.dorravo.internal.utils.common.di.Provider

object Context_Provider : Provider<Context> {
  private lateinit var instance: Context

  override fun get(): Context {
    if (!::instance.isInitialized) {
      instance = MetrixInternalModule_Provider.get().providesContext()
    }
    return instance
  }
}
