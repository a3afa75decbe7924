/*
 * The builder stores the internal component in a companion lateinit field that the module's
 * providers read, so metrixInternalComponent() must be called before any provider is used, or that
 * read throws.
 */
package ir.dorravo.referrer.di

import ir.dorravo.internal.di.MetrixInternalComponent
import ir.dorravo.referrer.ReferrerStateController_Provider
import ir.dorravo.referrer.Referrer_Provider
import ir.dorravo.referrer.internal.ReferrerLifecycle_Provider

/**
 * Holds no state; each accessor forwards to the module's provider objects.
 */
internal class DIReferrerComponent private constructor() : ReferrerComponent {
    override fun referrerCapturer() = ReferrerStateController_Provider.get()

    override fun referrerLifecycle() = ReferrerLifecycle_Provider.get()

    override fun referrer() = Referrer_Provider.get()

    class Builder {
        fun metrixInternalComponent(metrixInternalComponent: MetrixInternalComponent) = apply {
            DIReferrerComponent.metrixInternalComponent = metrixInternalComponent
        }

        fun build(): ReferrerComponent = DIReferrerComponent()
    }

    companion object {
        /**
         * Shared across instances, so a later builder call replaces it for every provider.
         */
        lateinit var metrixInternalComponent: MetrixInternalComponent

        fun builder() = Builder()
    }
}
