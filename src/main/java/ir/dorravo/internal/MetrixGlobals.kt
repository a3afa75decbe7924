/*
 * Holds the app id process-wide. Reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package ir.dorravo.internal

@InternalMetrixApi
public object MetrixGlobals {
    public lateinit var appId: String
}
