/*
 * Process-wide registry of Metrix module components, their config ids and a developer-mode flag.
 * Each component is registered under both its class and a name, and can be looked up by either.
 * METRIX_COMPONENTS describes each module by name, initializer class name and the names of the
 * modules it depends on.
 */
package ir.dorravo.internal

import ir.dorravo.internal.init.ComponentDescriptor
import ir.dorravo.internal.init.MetrixModuleComponent

@InternalMetrixApi
public object MetrixInternals {
    private var developerMode = false
    /**
     * Keyed by class, so registering again with the same class replaces the earlier component.
     */
    internal val components: MutableMap<Class<out MetrixModuleComponent>, MetrixModuleComponent> = mutableMapOf()
    internal val componentsByName: MutableMap<String, MetrixModuleComponent> = mutableMapOf()
    internal val componentIdsByName: MutableMap<String, String> = mutableMapOf()

    const val INTERNAL = "Internal"
    const val LIFECYCLE = "Lifecycle"
    const val REFERRER = "Referrer"
    const val METRIX = "Metrix"
    const val DEEPLINK = "Deeplink"

    /**
     * Dependencies refer to other entries by name. INTERNAL has none, and METRIX needs both
     * INTERNAL and LIFECYCLE.
     */
    internal val METRIX_COMPONENTS: List<ComponentDescriptor> =
        listOf(
            ComponentDescriptor(INTERNAL, "ir.dorravo.internal.InternalInitializer"),
            ComponentDescriptor(LIFECYCLE, "ir.dorravo.lifecycle.LifecycleInitializer", listOf(INTERNAL)),
            ComponentDescriptor(REFERRER, "ir.dorravo.referrer.ReferrerInitializer", listOf(INTERNAL)),
            ComponentDescriptor(METRIX, "ir.dorravo.MetrixInitializer", listOf(INTERNAL, LIFECYCLE)),
            ComponentDescriptor(DEEPLINK, "ir.dorravo.deeplink.DeeplinkInitializer", listOf(INTERNAL)),
        )

    @InternalMetrixApi
    public fun <T : MetrixModuleComponent> getComponent(componentClass: Class<T>): T? {
        // Returns null when nothing is registered for the class. T is erased, so as? checks only
        // the MetrixModuleComponent bound.
        return components[componentClass] as? T
    }

    @InternalMetrixApi
    public fun <T : MetrixModuleComponent> getComponentByName(componentName: String): T? {
        // A wrong T is not caught here and returns no null. It surfaces as a ClassCastException
        // where the caller uses the result.
        return componentsByName[componentName] as? T
    }

    @InternalMetrixApi
    public fun registerComponent(name: String, componentClass: Class<out MetrixModuleComponent>, component: MetrixModuleComponent) {
        // Both maps are written together, so lookups by class and by name return the same
        // component.
        components[componentClass] = component
        componentsByName[name] = component
    }

    @InternalMetrixApi
    public fun registerConfigId(name: String, id: String) {
        // A later id for the same name replaces the earlier one.
        componentIdsByName[name] = id
    }

    public fun getDeveloperMode(): Boolean {
        return developerMode
    }

    @InternalMetrixApi
    public fun setDeveloperMode(value: Boolean) {
        developerMode = value
    }
}
