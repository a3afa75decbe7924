/*
 * Base for each module's start-up hook, split into a synchronous pre step and a later post step on
 * the cpu executor.
 */
package ir.dorravo.internal.init

import android.content.Context

/**
 * Created by Initializer through its no-arg constructor. preInitialize runs on the starting thread
 * in METRIX_COMPONENTS order; postInitialize runs later on the cpu executor.
 */
abstract class MetrixComponentInitializer {
    abstract fun preInitialize(context: Context)

    abstract fun postInitialize(context: Context)
}
