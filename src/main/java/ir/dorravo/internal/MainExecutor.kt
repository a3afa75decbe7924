/*
 * Runs each command later on the main thread through a Handler post, reporting any throwable
 * through ExceptionCatcher instead of letting it propagate.
 */
package ir.dorravo.internal

import android.os.Handler
import android.os.Looper

internal class MainExecutor : MetrixExecutor("ui thread") {
    override fun execute(command: Runnable) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            try {
                command.run()
            } catch (e: Throwable) {
                ExceptionCatcher.reportError(name, e)
            }
        }
    }
}
