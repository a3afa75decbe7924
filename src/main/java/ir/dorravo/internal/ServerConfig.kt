/*
 * Keeps the server-sent SDK configuration in persistent storage and decides when to fetch a new
 * one. checkConfigStatus compares the time since the last stored update with the stored config's
 * configUpdateInterval, and either requests a fresh config or signals at once. Unless it returns
 * early on a pending request, every path ends in metrixGlobalLifecycle.configUpdated(): when the
 * config is fresh, after a new one is fetched and saved, or after a failed fetch that leaves the
 * stored values unchanged.
 */
package ir.dorravo.internal

import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.network.NetworkCourier
import ir.dorravo.internal.utils.common.Time
import ir.dorravo.internal.utils.common.callBy
import ir.dorravo.internal.utils.common.days
import ir.dorravo.internal.utils.common.minutes
import ir.dorravo.internal.utils.common.now
import ir.dorravo.internal.utils.common.seconds
import java.util.concurrent.TimeUnit

internal class ServerConfig(
    private val metrixGlobalLifecycle: MetrixGlobalLifecycle,
    private val networkCourier: NetworkCourier,
    metrixStorage: MetrixStorage
) {

    companion object {
        const val MAX_PENDING_EVENTS_PREFIX = "maxPendingEventsForType"

        val DEFAULT_CONFIG_UPDATE_INTERVAL = days(3)

        val DEFAULT_SESSION_END_THRESHOLD = seconds(3)

        const val DEFAULT_MAX_PENDING_SESSION_START_EVENTS = 200

        const val DEFAULT_MAX_PENDING_SESSION_STOP_EVENTS = 200

        const val DEFAULT_MAX_PENDING_CUSTOM_EVENTS = 500

        const val DEFAULT_MAX_PENDING_REVENUES = 500

        const val DEFAULT_MAX_PENDING_METRIX_MESSAGE_EVENTS = 200

        const val DEFAULT_MAX_EVENT_ATTRIBUTES_COUNT = 50

        const val DEFAULT_MAX_EVENT_ATTRIBUTES_LENGTH = 512

        const val DEFAULT_SDK_ENABLED = true

        const val DEFAULT_SENTRY_DSN = "YOUR_SENTRY_DSN_KEY"

        val DEFAULT_EVENTS_POST_THROTTLE_TIME = minutes(30)

        const val DEFAULT_EVENTS_POST_TRIGGER_COUNT = 100
    }

    // Config and last config update are persisted
    var config: ServerConfigModel by metrixStorage.storedObject(
        "sdk_config",
        ServerConfigModel(),
        ServerConfigModel::class.java
    )
        private set
    /**
     * Defaults to time zero, so with the 3-day default interval the first check finds now minus 0
     * over 3 days and requests a config.
     */
    private var configLastUpdateTime: Time by metrixStorage.storedObject(
        "config_last_update_time",
        Time(0, TimeUnit.MILLISECONDS),
        Time::class.java
    )

    /**
     * Set before the network call and cleared nowhere in this class, so after the first request
     * every later checkConfigStatus call returns without signalling.
     */
    private var configRequested = false

    /**
     * Saves the config before the timestamp and signals the lifecycle last, so the signal comes
     * only after both values are stored.
     */
    private fun configReceived(config: ServerConfigModel) {
        this.config = config
        configLastUpdateTime = now()
        metrixGlobalLifecycle.configUpdated()
    }

    private fun requestForConfig() {
        Mlog.debug("Config", "Requesting for SDK Config", "Last update time" to configLastUpdateTime)
        configRequested = true
        networkCourier.getSDKConfig().callBy(
            onResponse = { response ->
                Mlog.debug("Config", "New SDK config retrieved", "Config" to response.config)
                configReceived(response.config)
            },
            onFailure = { error ->
                Mlog.error("Config", "Failed to retrieve SDK config", error)
                metrixGlobalLifecycle.configUpdated()
            }
        )
    }

    fun checkConfigStatus() {
        if (configRequested) {
            return
        }
        // Example: a last update 2 days ago against a 3-day interval is not over, so the stored
        // config is reported as current without a request.
        if (now() - configLastUpdateTime > config.configUpdateInterval) {
            requestForConfig()
        } else {
            metrixGlobalLifecycle.configUpdated()
        }
    }

}
