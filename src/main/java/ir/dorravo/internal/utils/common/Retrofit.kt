/*
 * Turns Retrofit's Callback into lambdas: callBy sends errors to a handler, while justCall logs
 * them under the given tags.
 */
package ir.dorravo.internal.utils.common

import ir.dorravo.internal.log.Mlog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Typed (Any) -> Unit, yet accepted where (T) -> Unit is expected, because T is bounded by Any.
 */
private val onResponseStub: (Any) -> Unit = {}

private val onFailureStub: (Throwable) -> Unit = {}

internal fun <T : Any> Call<T>.callBy(
    onResponse: (T) -> Unit,
    onFailure: (Throwable) -> Unit
) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                // A successful response with a null body calls neither callback.
                response.body()?.let(onResponse)
            } else {
                // A non-2xx response is wrapped with its error body, so the caller sees it through
                // the same path as a transport failure.
                onFailure(NetworkFailureResponseException(response.errorBody()))
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            onFailure(t)
        }
    })
}

/**
 * Fire-and-forget: errors are logged, never returned, and a null success body is dropped.
 */
internal fun <T : Any> Call<T>.justCall(vararg errorLogTags: String, onResponse: (T) -> Unit = onResponseStub) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                response.body()?.let(onResponse)
            } else {
                Mlog.error
                    .withTag(*errorLogTags)
                    .withError(NetworkFailureResponseException(response.errorBody()))
                    .log()
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            Mlog.error.withTag(*errorLogTags).withError(t).log()
        }
    })
}
