package ir.dorravo.lifecycle

/**
 * The lifecycle module's own lifecycle as it shares it; nothing waits on it yet.
 */
class Lifecycle
