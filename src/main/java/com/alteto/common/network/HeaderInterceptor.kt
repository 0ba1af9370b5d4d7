package com.alteto.common.network

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

/**
 * API 请求头拦截器
 *
 * 自动添加以下请求头：
 * - `app_check_token`: 由 headerProvider 提供，为空时使用每日默认值
 * - `api_platform`: 由 headerProvider 提供，为空时使用 "android"
 */
class HeaderInterceptor(private val headerProvider: ApiHeaderProvider?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // A null provider yields empty strings, which the defaults below replace, so both headers
        // are always sent.
        var appCheckToken = headerProvider?.appCheckToken ?: ""
        var apiPlatform = headerProvider?.apiPlatform ?: ""

        // provider 缺失或返回空值时构造默认值，保证 Header 不为空
        if (appCheckToken.isEmpty()) {
            appCheckToken = buildDailyAppCheckToken()
        }
        if (apiPlatform.isEmpty()) {
            apiPlatform = "android"
        }

        val requestBuilder = request.newBuilder()
        if (appCheckToken.isNotEmpty()) {
            requestBuilder.addHeader("app_check_token", appCheckToken)
        }
        if (apiPlatform.isNotEmpty()) {
            requestBuilder.addHeader("api_platform", apiPlatform)
        }

        return chain.proceed(requestBuilder.build())
    }

    /**
     * 生成默认 app_check_token：md5(salt + yyyy-MM-dd)
     */
    private fun buildDailyAppCheckToken(): String {
        // Uses the device's default time zone, so the token changes at local midnight rather than
        // at a fixed UTC time. Locale.US keeps Latin digits and the Gregorian year on every device.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        return Md5Utils.hash("YOUR_APP_CHECK_SALT$today")
    }
}
