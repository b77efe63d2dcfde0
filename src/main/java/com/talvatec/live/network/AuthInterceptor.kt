package com.talvatec.live.network

import com.talvatec.live.utils.APPUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the market header that identifies this app to the backend. A value set on the request
 * itself is kept. The Authorization header is given by each ApiService call.
 */
class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header("X-Market") != null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("X-Market", APPUtils.HEADER).build())
    }
}
