package com.talvatec.live.network

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Repeats a GET that failed without a response (an IOException) up to MAX_RETRIES more times.
 * Other methods are sent once, so a POST is never repeated.
 */
class RetryInterceptor : Interceptor {
    companion object {
        private const val MAX_RETRIES = 2
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var attempt = 0
        while (true) {
            try {
                return chain.proceed(request)
            } catch (e: IOException) {
                if (request.method != "GET" || attempt >= MAX_RETRIES || chain.call().isCanceled()) throw e
                attempt++
            }
        }
    }
}
