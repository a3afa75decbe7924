package ir.dorravo.internal

import ir.dorravo.internal.utils.common.di.Provider

internal object MetrixStorage_Provider : Provider<MetrixStorage> {
    private var instance: ir.dorravo.internal.MetrixStorage? = null
    /**
     * Storage is created once, on first use, from the shared Moshi and a Context, and is reused
     * afterwards.
     */
    override fun get(): ir.dorravo.internal.MetrixStorage {
        if (instance == null) {
            instance = ir.dorravo.internal.MetrixStorage(
                ir.dorravo.internal.MetrixMoshi_Provider.get(),
                ir.dorravo.internal.di.Context_Provider.get())
        }
        return instance!!
    }
}
