/*
 * Gets install referrer data through the Play install referrer library and reports it to the base
 * capturer as ReferrerData. Each attempt builds a fresh client, connects, handles the setup result
 * inside cpuExecutor and then ends the connection. An unavailable service, a disconnect, a
 * RemoteException while reading details, or an exception while connecting all go to
 * onReferrerFetchRetry. That method schedules a delayed new attempt until a counter reaches its
 * limit and then reports failure. An unsupported feature reports failure at once.
 */
package ir.dorravo.referrer

import android.content.Context
import android.os.RemoteException
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.utils.common.Time
import ir.dorravo.internal.utils.common.seconds
import ir.dorravo.referrer.internal.ReferrerLifecycle
import java.util.concurrent.TimeUnit

internal class GooglePlayReferrerCapturer(private val referrerStore: ReferrerStore,
                                          referrerLifecycle: ReferrerLifecycle,
                                          private val context: Context) : ReferrerCapturer(referrerStore, referrerLifecycle) {
    override val deviceStoreSource = DeviceStoreSourceType.GOOGLE_PLAY
    /**
     * Counts scheduled retries. Nothing here resets it, so the limit covers the whole life of this
     * instance.
     */
    private var connectionRetryCount = 0

    /**
     * Replaced on every attempt, so the callbacks read whichever client was assigned last.
     */
    private lateinit var referrerClient: InstallReferrerClient

    internal fun onReferrerDataRetrieved(details: ReferrerDetails) {
        // The library's timestamps are in seconds and stay in seconds inside Time. The source name
        // is the enum constant's name.
        val referrerData = ReferrerData(true,
                DeviceStoreSourceType.GOOGLE_PLAY.name,
                Time(details.installBeginTimestampSeconds, TimeUnit.SECONDS),
                Time(details.referrerClickTimestampSeconds, TimeUnit.SECONDS),
                details.installReferrer)
        onReferrerFetchSuccess(referrerData)
    }

    internal fun onReferrerFetchRetry() {
        // Does nothing once the store reports data for this source, so a disconnect that arrives
        // after success does not start a retry.
        if (!referrerStore.referrerRetrieved(deviceStoreSource)) {
            Mlog.warn("Referrer",
                    "Capturing referrer data of ${deviceStoreSource.name} failed. Scheduling a retry.")
            // With a limit of 2, one capture gets at most three attempts: the first, then two
            // retries, each started 3 seconds after a failure. After that, onReferrerFetchFail is
            // called.
            if (connectionRetryCount < 2) {
                cpuExecutor(REFERRER_CONNECTION_RETRY_DELAY) {
                    connectionRetryCount++
                    captureReferrerData()
                }
            } else {
                onReferrerFetchFail()
            }
        }
    }

    override fun captureReferrerData() {
        Mlog.debug("Referrer", "Performing $deviceStoreSource referrer data request")
        try {
            // A closed client can't connect again, so each attempt gets a new one.
            referrerClient = InstallReferrerClient.newBuilder(context).build()
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    cpuExecutor {
                        // A response code other than these three leads to no success, failure or
                        // retry call.
                        when (responseCode) {
                            InstallReferrerClient.InstallReferrerResponse.OK -> {
                                // A RemoteException schedules a retry and yields null, so this
                                // attempt reports no data.
                                val referrerDetails = try {
                                    referrerClient.installReferrer
                                } catch (e: RemoteException) {
                                    onReferrerFetchRetry()
                                    null
                                }
                                referrerDetails?.let { onReferrerDataRetrieved(it) }
                            }
                            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                                onReferrerFetchFail()
                            }
                            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                                onReferrerFetchRetry()
                            }
                        }
                        // Runs after every handled response code, even when a retry has already
                        // been scheduled.
                        referrerClient.endConnection()
                    }
                }

                // Also passes through the retry check, which does nothing if the data has already
                // been stored.
                override fun onInstallReferrerServiceDisconnected() {
                    cpuExecutor {
                        onReferrerFetchRetry()
                    }
                }
            })
        } catch (e: Exception) {
            // Any exception while building or starting the client is logged and then treated like
            // an unavailable service.
            Mlog.error("Referrer", "Error establishing connection with ${deviceStoreSource} referrer client.")
            onReferrerFetchRetry()
        }
    }

    companion object {
        private val REFERRER_CONNECTION_RETRY_DELAY = seconds(3)
    }
}
