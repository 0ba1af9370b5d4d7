/*
 * Logs each OkHttp call's method, URL, headers, status and elapsed time through Timber. When
 * NetworkConfig.logBody is set, it also logs truncated request and response bodies. Requests whose
 * path matches one of the listed fragments get the [SMART_GENERATE] label, and all others get
 * [API]. Failures are logged and rethrown, so the chain behaves as it would without the
 * interceptor.
 */
package com.alteto.common.network

import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import timber.log.Timber

/**
 * API 请求日志拦截器
 * - 创作工具接口明确打印 TAG: [SMART_GENERATE]
 * - 打印请求 URL、请求头、请求体、响应状态码、响应体
 */
class ApiLoggingInterceptor : Interceptor {

    companion object {
        private const val TAG = "ApiLogging"
        private const val MAX_PEEK = 1024 * 1024L // 1MB
    }

    private val utf8: Charset = Charset.forName("UTF-8")

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val isSmartGenerate = isSmartGenerateApi(request.url.encodedPath)
        val tag = if (isSmartGenerate) "[SMART_GENERATE]" else "[API]"

        // 1. 打印请求信息
        val requestBody = request.body
        val startTime = System.nanoTime()

        Timber.tag(TAG).d("%s --> %s %s", tag, request.method, request.url)
        Timber.tag(TAG).d("%s 请求头: %s", tag, request.headers)
        if (NetworkConfig.logBody && requestBody != null) {
            logRequestBody(tag, requestBody)
        }

        // 2. 执行请求
        try {
            val response = chain.proceed(request)

            // 3. 打印响应信息
            val duration = (System.nanoTime() - startTime) / 1_000_000
            Timber.tag(TAG).d("%s <-- %s %s %s (%dms)", tag, response.code, request.url, response.message, duration)
            if (NetworkConfig.logBody && response.body != null) {
                // peekBody copies up to 1 MB without consuming the body, so the caller can still
                // read the full response.
                val source = response.peekBody(MAX_PEEK)
                val bodyString = source.string()
                // A longer preview keeps the first 2048 characters plus "...".
                val preview = if (bodyString.length > 2048) bodyString.take(2048) + "..." else bodyString
                Timber.tag(TAG).d("%s 响应体: %s", tag, preview)
            }

            return response
        } catch (e: Throwable) {
            val duration = (System.nanoTime() - startTime) / 1_000_000
            Timber.tag(TAG).e(e, "%s !! 请求失败: %s %s (%dms)", tag, request.method, request.url, duration)
            // Rethrown so callers still see the original failure.
            throw e
        }
    }

    private fun logRequestBody(tag: String, body: RequestBody) {
        val buffer = Buffer()
        body.writeTo(buffer)
        val contentType = body.contentType()
        // Uses the charset named in the Content-Type, or UTF-8 when there is none.
        val charset = contentType?.charset(utf8) ?: utf8
        val bodyStr = buffer.readString(charset)
        Timber.tag(TAG).d("%s 请求体: %s", tag, if (bodyStr.length > 1024) bodyStr.take(1024) + "..." else bodyStr)
    }

    /**
     * 判断是否为创作工具接口
     */
    private fun isSmartGenerateApi(path: String): Boolean {
        // These are substring matches, so any path containing a fragment, such as
        // /v1/zai/chat/stream, counts.
        return path.contains("/app/gpt/article") ||
                path.contains("/zai/chat") ||
                path.contains("/app/thirdParty/article/autoGenerate") ||
                path.contains("/app/thirdParty/gpt/articleOld")
    }
}
