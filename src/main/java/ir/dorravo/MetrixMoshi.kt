/*
 * Registers Parcel and event JSON adapters on the shared MetrixMoshi; MetrixInitializer calls it
 * during preInitialize.
 */
package ir.dorravo

import com.squareup.moshi.JsonAdapter
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.messaging.EventAdapterFactory
import ir.dorravo.messaging.Parcel
import ir.dorravo.messaging.ParcelEventAdapterFactory

fun extendMoshi(moshi: MetrixMoshi) {
    moshi.enhance {
        // Matches only the exact Parcel class and returns null for every other type, so Moshi
        // moves on to other factories.
        add(JsonAdapter.Factory { type, _, moshi -> if (type == Parcel::class.java) Parcel.Adapter(moshi) else null })
        add(EventAdapterFactory.build())
        add(ParcelEventAdapterFactory.build())
    }
}
