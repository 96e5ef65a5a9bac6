/*
 * Runs inside the OkHttp interceptor chain, after the request has been sent and answered, so every
 * call made through this client is checked in one place.
 */
package app.interceptor

import events.HttpErrorEvent
import events.HttpErrorEvent.HttpErrorType
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Publishes an HttpErrorEvent for every answer that ends the session (401) or reports maintenance
 * (503); the answer itself still reaches its caller.
 */
class ApiInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // A network failure throws here, so no event is published and the exception reaches the
        // caller.
        val response = chain.proceed(chain.request())
        // Any other code, such as 403 or 500, publishes nothing.
        when (response.code()) {
            401 -> HttpErrorEvent.publish(HttpErrorType.UNAUTHORIZED)
            503 -> HttpErrorEvent.publish(HttpErrorType.MAINTENANCE)
        }
        return response
    }
}
