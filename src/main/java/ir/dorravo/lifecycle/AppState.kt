package ir.dorravo.lifecycle

/**
 * The app's state as the lifecycle module shares it; nothing reads it yet.
 */
class AppState
