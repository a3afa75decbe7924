/*
 * Thrown for a Metrix component that cannot be obtained, with its name in the message.
 */
package ir.dorravo.internal.init

import ir.dorravo.internal.MetrixException

internal class ComponentNotAvailableException(
  component: String,
) : MetrixException("Could not obtain Metrix component $component")
