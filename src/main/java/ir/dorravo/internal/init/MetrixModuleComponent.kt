package ir.dorravo.internal.init

/**
 * Marker for every component a module registers in MetrixInternals.
 */
interface MetrixModuleComponent
