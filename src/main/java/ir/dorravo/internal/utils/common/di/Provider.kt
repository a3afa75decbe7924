/*
 * Lets code ask for a dependency by type without knowing how it is built.
 */
package ir.dorravo.internal.utils.common.di

/**
 * Hands out an instance of [T]; the generated *_Provider objects each keep one shared instance.
 */
interface Provider<T> {
    fun get(): T
}
