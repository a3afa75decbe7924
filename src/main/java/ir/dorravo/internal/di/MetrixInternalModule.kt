/*
 * Holds the Context given to the DI graph and returns it unchanged.
 */
package ir.dorravo.internal.di

import android.content.Context

class MetrixInternalModule(
  val context: Context
) {
  fun providesContext(): Context = this.context
}
