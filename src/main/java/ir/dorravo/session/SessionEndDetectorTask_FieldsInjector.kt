/*
 * Fills SessionEndDetectorTask's lateinit sessionProvider from its provider; this must happen
 * before doWork reads the field.
 */
package ir.dorravo.session

import ir.dorravo.internal.utils.common.di.FieldsInjector

internal object SessionEndDetectorTask_FieldsInjector : FieldsInjector<SessionEndDetectorTask> {
    override fun injectFields(instance: SessionEndDetectorTask) {
        instance.sessionProvider = SessionProvider_Provider.get()
    }
}
