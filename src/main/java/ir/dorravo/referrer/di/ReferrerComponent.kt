/*
 * What the referrer module exposes to others: referrerCapturer gives the ReferrerStateController,
 * next to the lifecycle and the referrer.
 */
package ir.dorravo.referrer.di

import ir.dorravo.internal.init.MetrixModuleComponent
import ir.dorravo.referrer.Referrer
import ir.dorravo.referrer.ReferrerStateController
import ir.dorravo.referrer.internal.ReferrerLifecycle

internal interface ReferrerComponent : MetrixModuleComponent {
    fun referrerCapturer(): ReferrerStateController
    fun referrerLifecycle(): ReferrerLifecycle
    fun referrer(): Referrer
}
