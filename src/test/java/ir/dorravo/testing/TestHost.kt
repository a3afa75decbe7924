/*
 * Drives the SDK in Robolectric tests the way Android drives an app. Both start paths first wipe
 * the SDK's in-memory singletons through resetProcess, then bring up the Initializer provider. SDK
 * work only moves forward when idle drains the cpu executor and then the main looper, so every
 * wait loops through waitUntil. startServer passes the stub server's address on as the
 * metrix.server.url system property.
 */
package ir.dorravo.testing

import android.app.Application
import android.net.Uri
import android.os.Looper
import ir.dorravo.internal.MetrixExecutors
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.di.MetrixInternalComponent
import ir.dorravo.internal.init.Initializer
import ir.dorravo.internal.log.Mlog
import ir.dorravo.stubserver.StubServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * What the Android host does for the SDK in tests: start the app (its Initializer provider, as
 * Android creates it from the manifest), restart it as a new process would, and wait for the
 * SDK's threads.
 */
object TestHost {
    const val AUTHORITY = "ir.dorravo.example.metrixinitializer"

    val app: Application get() = RuntimeEnvironment.getApplication()

    fun startServer(): StubServer = StubServer(verbose = false).start().also {
        System.setProperty("metrix.server.url", it.url)
    }

    /**
     * Sets (or, with null, removes) manifest meta-data of the app before it starts.
     */
    fun setMetaData(vararg values: Pair<String, Any?>) {
        val metaData = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
        values.forEach { (key, value) ->
            when (value) {
                // Boolean and Int keep their types; anything else is stored as its toString, so 5L
                // becomes the string "5".
                null -> metaData.remove(key)
                is Boolean -> metaData.putBoolean(key, value)
                is Int -> metaData.putInt(key, value)
                else -> metaData.putString(key, value.toString())
            }
        }
    }

    /**
     * Android creates the app's content providers at start; Robolectric does it on the first use
     * of the authority.
     */
    fun startApp() {
        resetProcess()
        // The cursor is unused: the query only makes Robolectric create the provider and call its
        // onCreate.
        app.contentResolver.query(Uri.parse("content://$AUTHORITY"), null, null, null, null)
    }

    /**
     * A new process: nothing of the SDK's memory is left, what it stored stays.
     */
    fun restartApp() {
        resetProcess()
        // setupContentProvider builds a fresh Initializer and calls its onCreate even if this
        // authority was used before.
        Robolectric.setupContentProvider(Initializer::class.java, AUTHORITY)
    }

    fun startAndAwait() {
        startApp()
        awaitStarted()
    }

    /**
     * Waits until the start is complete and the server config is in, as events sent before it
     * are scheduled with the default config.
     */
    fun awaitStarted() {
        waitUntil("SDK started") {
            // A component not registered yet reads as false through the safe calls, so the loop
            // keeps polling instead of throwing.
            MetrixInternals.getComponent(MetrixInternalComponent::class.java)?.globalLifecycle()?.isPostInitComplete() == true
        }
        var configUpdated = false
        // The wait above proved the component exists; the flag is then polled after each idle,
        // which lets queued SDK work deliver the callback.
        MetrixInternals.getComponent(MetrixInternalComponent::class.java)!!.globalLifecycle().waitForConfigUpdate { configUpdated = true }
        waitUntil("the server config") { configUpdated }
    }

    /**
     * Runs what the SDK posted to the main thread and waits for its cpu thread until [condition]
     * holds.
     */
    fun waitUntil(what: String, timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("Timed out waiting for: $what")
    }

    fun idle() {
        // get() blocks until the empty task has run on the cpu executor; main-looper work runs
        // after it, and anything that work hands back to cpu waits for the next round.
        MetrixExecutors.cpu.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Drops every singleton the SDK keeps in memory (each *_Provider's instance, the registered
     * components, log handlers, queued cpu work), as a process restart would.
     */
    private fun resetProcess() {
        MetrixExecutors.cpu.queue.clear()
        MetrixInternals.components.clear()
        MetrixInternals.componentsByName.clear()
        MetrixInternals.componentIdsByName.clear()
        MetrixInternals.setDeveloperMode(false)
        Mlog.logHandlers.clear()
        val initializerPath = "ir/dorravo/internal/init/Initializer.class"
        // Strips the class's relative path from its resource path to reach the classes root; this
        // needs the classes in a directory, not a jar.
        val classes = File(javaClass.classLoader!!.getResource(initializerPath)!!.toURI().path.removeSuffix(initializerPath))
        classes.walk().filter { it.name.endsWith("_Provider.class") }.forEach { file ->
            val name = file.relativeTo(classes).path.removeSuffix(".class").replace(File.separatorChar, '.')
            // set with a null receiver needs a static field; nulling it drops the cached singleton
            // as a new process would.
            Class.forName(name).declaredFields.filter { it.name == "instance" }.forEach {
                it.isAccessible = true
                it.set(null, null)
            }
        }
    }
}
