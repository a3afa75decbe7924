/*
 * Runs Metrix startup in two phases from the content provider hook. If the manifest enables
 * developer mode, it stops at once. Otherwise it walks MetrixInternals.METRIX_COMPONENTS in order,
 * loads each initializer class by name and calls preInitialize() synchronously in onCreate for
 * each one whose dependencies are already pre-initialized. Once the internal component is
 * available, it hands a task to cpuExecutor: that task signals preInitComplete, runs
 * postInitialize() for each recorded initializer in the same order, and signals postInitComplete.
 * Failures go to Mlog and, when no Logcat handler is registered, also to Logcat.
 */
package ir.dorravo.internal.init

import android.content.Context
import android.util.Log
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.internal.di.MetrixInternalComponent
import ir.dorravo.internal.log.LogcatLogHandler
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.utils.common.ApplicationInfoHelper
import ir.dorravo.internal.utils.common.ManifestReader

internal class Initializer : InitProvider() {
  /**
   * Keyed by descriptor name and read by both the dependency check and the post-init pass, so a
   * component that failed or was skipped is never here and neither are its dependents.
   */
  private val preInitializedComponents = mutableMapOf<String, MetrixComponentInitializer>()

  /**
   * Also stores the flag in MetrixInternals as a side effect, so the mode is recorded whichever
   * branch is taken.
   */
  private fun isDeveloperMode(context: Context) = ManifestReader(ApplicationInfoHelper(context))
    .readBoolean(MANIFEST_KEY_DEVELOPER_MODE)
    .also { MetrixInternals.setDeveloperMode(it) }

  override fun initialize(context: Context) {
    try {
      if (isDeveloperMode(context)) {
        Log.i("Metrix", "Running in developer-mode; Metrix won't function")
        return
      }
      Log.i("Metrix", "Starting Metrix initialization")
      preInitializeComponents(context)
      val internalComponent = MetrixInternals.getComponent(MetrixInternalComponent::class.java)
      // When null, the post-init task is never queued, so no postInitialize() runs and neither
      // lifecycle signal is sent.
      if (internalComponent == null) {
        Mlog.warn("Initialization", "Initialization will not proceed since the internals component is not available")
        return
      }
      Mlog.debug(
        "Initialization",
        "Metrix pre initialization complete",
        "Available Services" to MetrixInternals.componentsByName.keys.joinToString(),
      )

      // preInitComplete fires before any postInitialize() and postInitComplete after all of them;
      // an error rethrown by postInitializeComponents means postInitComplete is never sent.
      cpuExecutor {
        internalComponent.globalLifecycle().preInitComplete()
        Mlog.trace("Initialization", "Starting post initialization")
        postInitializeComponents(context)
        Mlog.info("Initialization", "Metrix initialization complete")
        internalComponent.globalLifecycle().postInitComplete()
      }
    } catch (e: Exception) {
      Mlog.error("Initialization", e)
      // Logcat logger isn't added
      if (Mlog.logHandlers.none { it is LogcatLogHandler }) Log.e("Metrix", "Initializing Metrix failed", e)
    } catch (e: AssertionError) {
      Mlog.error("Initialization", e)
      // Logcat logger isn't added
      if (Mlog.logHandlers.none { it is LogcatLogHandler }) Log.e("Metrix", "Initializing Metrix failed", e)
    }
  }

  private fun preInitializeComponents(context: Context) {
    for (componentDescriptor in MetrixInternals.METRIX_COMPONENTS) {
      // A missing class yields null and the component is skipped; only the one named Internal is
      // reported.
      val componentInitializerClass: Class<*>? = try { Class.forName(componentDescriptor.initializerClass) } catch (e: ClassNotFoundException) { null }
      if (componentInitializerClass == null) {
        if (componentDescriptor.name == "Internal") {
          Mlog.error(
            "Initialization",
            "Unable to find Metrix internal component, this might be caused by incorrect proguard configurations",
          )
          // Logcat logger isn't added yet
          if (Mlog.logHandlers.none { it is LogcatLogHandler }) {
            Log.e(
              "Metrix",
              "Unable to find Metrix internal component, this might be caused by incorrect proguard configurations",
            )
          }
        }
        continue
      }

      // Dependencies must come earlier in METRIX_COMPONENTS and have pre-initialized; e.g. if B
      // depends on A and A's class is missing, B is skipped with a warning naming A.
      if (!componentDescriptor.dependencies.all { preInitializedComponents.containsKey(it) }) {
        // first{} always finds a match here, because all() returned false, so at least one
        // dependency is missing.
        Mlog.warn(
          "Initialization",
          "Metrix component ${componentDescriptor.name} exists but cannot be initialized " +
              "since it has ${componentDescriptor.dependencies.first { !preInitializedComponents.containsKey(it) }} as a dependency",
        )
        continue
      }

      try {
        // newInstance() needs a no-argument constructor; a failed cast or a preInitialize()
        // exception is caught below and leaves the component out of the map.
        val initializer = componentInitializerClass.newInstance() as MetrixComponentInitializer
        initializer.preInitialize(context)
        preInitializedComponents[componentDescriptor.name] = initializer
      } catch (e: Exception) {
        Mlog.error("Initialization", e)
        if (Mlog.logHandlers.none { it is LogcatLogHandler }) {
          Log.e("Metrix", "Could not initialize Metrix", e)
        }
      }
    }
  }

  private fun postInitializeComponents(context: Context) {
    for (componentDescriptor in MetrixInternals.METRIX_COMPONENTS) {
      // Walks the descriptor list rather than the map, so post-init keeps the pre-init order and
      // skips components that are not in the map.
      preInitializedComponents[componentDescriptor.name]?.let { initializer ->
        val initializationError: Throwable? = try {
          initializer.postInitialize(context)
          null
        } catch (ex: Throwable) {
          ex
        }
        // Linkage errors are logged like exceptions, so the loop carries on to the next module;
        // any other Throwable ends the loop before the remaining components are post-initialized.
        when (initializationError) {
          null -> {}
          is Exception, is NoSuchMethodError, is NoSuchFieldError, is NoClassDefFoundError ->
            Mlog.error("Initialization", "Metrix ${componentDescriptor.name} module could not initialize", initializationError)
            // Other error types are thrown again
          else -> throw initializationError
        }
      }
    }
  }

  companion object {
    private const val MANIFEST_KEY_DEVELOPER_MODE = "metrix_developer_mode"
  }
}
