/*
 * Names one component, the initializer class loaded by reflection, and the components it depends
 * on.
 */
package ir.dorravo.internal.init

internal class ComponentDescriptor(
  val name: String,
  val initializerClass: String,
  val dependencies: List<String> = emptyList(),
)
