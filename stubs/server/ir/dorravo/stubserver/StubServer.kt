// The SDK's server cannot be had: this is its small working replacement, serving the routes the
// SDK calls on 127.0.0.1. It keeps what it receives in memory, prints a line per request, and
// answers from that and from its own data files (config.json, trackers.json beside it).
package ir.dorravo.stubserver

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StubServer(port: Int = 0, private val verbose: Boolean = true) {
    class Request(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: Map<String, Any?>?,
    )

    private val moshi = Moshi.Builder().build()
    private val jsonAdapter = moshi.adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    )
    private val config = readData("config.json")
    private val trackers = readData("trackers.json")
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val userIdsByDevice = ConcurrentHashMap<String, String>()
    private val trackerTokensByUser = ConcurrentHashMap<String, String>()

    val requests = CopyOnWriteArrayList<Request>()
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                respond(exchange, 500, mapOf("status" to "error", "description" to e.toString()))
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    fun received(path: String) = requests.filter { it.path == path }

    /**
     * Every event of every parcel received, in order.
     */
    @Suppress("UNCHECKED_CAST")
    fun events(): List<Map<String, Any?>> =
        received(PARCEL).flatMap { it.body?.get("events") as List<Map<String, Any?>> }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val text = exchange.requestBody.readBytes().decodeToString()
        val request = Request(
            exchange.requestMethod, path, query,
            exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() },
            text.takeIf { it.isNotBlank() }?.let { jsonAdapter.fromJson(it) }
        )
        requests.add(request)
        if (verbose) println("stub server: ${request.method} $path ${if (query.isEmpty()) "" else query} ${text.take(400)}")
        when (path) {
            "/sdk/config" -> respond(exchange, 200, mapOf("timestamp" to System.currentTimeMillis(), "config" to config))
            "/sdk/crash" -> respond(exchange, 200, mapOf("status" to "ok"))
            PARCEL -> respond(exchange, 200, receiveParcel(request))
            "/sdk/attribution" -> respond(exchange, 200, attribution(query["userId"]))
            "/sdk/deeplink" -> {
                val deeplink = (trackers[query["trackerToken"]] as? Map<*, *>)?.get("deeplink") as? String
                if (deeplink != null) exchange.responseHeaders.add("deeplink", deeplink)
                respond(exchange, if (deeplink != null) 200 else 404, null)
            }
            else -> respond(exchange, 404, mapOf("status" to "error", "description" to "no route $path"))
        }
    }

    /**
     * A device gets its user id the first time one of its parcels arrives; the tracker token its
     * parcels carry is what the attribution route answers from.
     */
    private fun receiveParcel(request: Request): Map<String, Any?> {
        val metaData = request.body?.get("metaData") as? Map<*, *>
        val deviceInfo = metaData?.get("deviceInfo") as? Map<*, *> ?: emptyMap<String, Any?>()
        val deviceKey = deviceInfo["androidId"] as? String ?: deviceInfo.toSortedMap(compareBy { it.toString() }).toString()
        val userId = userIdsByDevice.getOrPut(deviceKey) { UUID.randomUUID().toString() }
        val trackerToken = (metaData?.get("userConfiguration") as? Map<*, *>)?.get("trackerToken") as? String
        if (!trackerToken.isNullOrEmpty()) trackerTokensByUser[userId] = trackerToken
        return mapOf(
            "status" to "ok",
            "description" to "${(request.body?.get("events") as? List<*>)?.size ?: 0} events received",
            "userId" to userId,
            "timestamp" to System.currentTimeMillis()
        )
    }

    private fun attribution(userId: String?): Map<String, Any?> {
        val trackerToken = userId?.let { trackerTokensByUser[it] }
        val tracker = trackers[trackerToken] as? Map<*, *>
            ?: return mapOf("attributionStatus" to "NOT_ATTRIBUTED_YET")
        return tracker.filterKeys { it != "deeplink" }.mapKeys { it.key.toString() } +
            mapOf("attributionStatus" to "ATTRIBUTED", "trackerToken" to trackerToken)
    }

    private fun respond(exchange: HttpExchange, code: Int, body: Map<String, Any?>?) {
        val bytes = body?.let { jsonAdapter.toJson(it).toByteArray() } ?: ByteArray(0)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun readData(name: String): Map<String, Any?> =
        jsonAdapter.fromJson(javaClass.getResource(name)!!.readText())!!

    companion object {
        const val PARCEL = "/sdk/parcel"

        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer(args.firstOrNull()?.toInt() ?: 8080).start()
            println("stub server listening on ${server.url}")
        }
    }
}
