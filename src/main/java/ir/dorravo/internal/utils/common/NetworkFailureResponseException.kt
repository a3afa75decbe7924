package ir.dorravo.internal.utils.common

import okhttp3.ResponseBody

/**
 * A request that reached the server and got a non-2xx answer; the message is the answer's body.
 */
internal class NetworkFailureResponseException(errorBody: ResponseBody?) :
    Exception("Request failed with response: ${errorBody?.string()}")
