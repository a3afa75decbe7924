/*
 * Tracks named steps, each with its own LifecycleState, plus one merged state that completes when
 * every step has completed.
 */
package ir.dorravo.internal.utils.common

internal class MultiStepLifecycleState(steps: List<String>) {
    private val states: Map<String, LifecycleState> =
        steps.map { it to LifecycleState() }.toMap()
    private val mergedLifecycleState = LifecycleState()

    /**
     * An unknown step name changes nothing. With an empty step list, all() is true, so the first
     * call completes the merged state.
     */
    fun complete(step: String) {
        states[step]?.complete()
        if (states.all { it.value.isCompleted() }) {
            mergedLifecycleState.complete()
        }
    }

    fun wait(step: String? = null, todo: () -> Unit) {
        // A null or unlisted step falls back to waiting on the merged state.
        step?.let(states::get)?.wait(todo) ?: mergedLifecycleState.wait(todo)
    }
}
