/*
 * Process-wide holder for the module; get() throws if called before set().
 */
package ir.dorravo.internal.di

object MetrixInternalModule_Provider {
  private lateinit var instance: MetrixInternalModule

  fun get(): MetrixInternalModule = instance

  fun set(metrixInternalModule: MetrixInternalModule) {
    instance = metrixInternalModule
  }
}
