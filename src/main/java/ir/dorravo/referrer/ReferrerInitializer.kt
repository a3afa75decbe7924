/*
 * Sets up the referrer module in two phases. preInitialize builds a ReferrerComponent from the
 * internal component and registers it under "Referrer". postInitialize then asks that component's
 * capturer to check the referrer state. preInitialize must run first, because reading the lateinit
 * referrerComponent earlier throws.
 */
package ir.dorravo.referrer

import android.content.Context

import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.di.MetrixInternalComponent
import ir.dorravo.internal.init.ComponentNotAvailableException
import ir.dorravo.internal.init.MetrixComponentInitializer
import ir.dorravo.referrer.di.DIReferrerComponent
import ir.dorravo.referrer.di.ReferrerComponent

class ReferrerInitializer : MetrixComponentInitializer() {
    private lateinit var referrerComponent: ReferrerComponent

    override fun preInitialize(context: Context) {
        // Create and save module component for other members
        val metrixInternalComponent = MetrixInternals.getComponent(MetrixInternalComponent::class.java)
            ?: throw ComponentNotAvailableException("Internal")

        referrerComponent =
            DIReferrerComponent.builder()
                .metrixInternalComponent(metrixInternalComponent)
                .build()

        with(MetrixInternals) {
            registerComponent("Referrer", ReferrerComponent::class.java, referrerComponent)
        }
    }

    override fun postInitialize(context: Context) {
        referrerComponent.referrerCapturer().checkReferrerState()
    }
}
