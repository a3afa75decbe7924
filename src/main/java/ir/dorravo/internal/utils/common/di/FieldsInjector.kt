/*
 * Each implementation sets the dependencies of an already built instance of its type.
 */
package ir.dorravo.internal.utils.common.di

/**
 * Fills the injectable fields of an instance that was created outside the DI graph.
 */
interface FieldsInjector<T> {
    fun injectFields(instance: T)
}
