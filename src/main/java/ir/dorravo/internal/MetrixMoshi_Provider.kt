package ir.dorravo.internal

import ir.dorravo.internal.utils.common.di.Provider

internal object MetrixMoshi_Provider : Provider<MetrixMoshi> {
    private var instance: ir.dorravo.internal.MetrixMoshi? = null
    override fun get(): ir.dorravo.internal.MetrixMoshi {
        if (instance == null) {
            instance = ir.dorravo.internal.MetrixMoshi()
        }
        return instance!!
    }
}
