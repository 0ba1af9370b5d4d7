/*
 * Sends the device-install request and turns its reply into stored cloud config. The base URL is
 * resolved once at construction. The Gson, the OkHttp client and buildPost live in the companion
 * and are shared with AdReporter. Calls are enqueued, so results arrive on an OkHttp background
 * thread and are only logged or saved, never returned to the caller.
 */
package com.example.adsdk.network

import com.example.adsdk.AdSdk
import com.example.adsdk.model.ConfigVO
import com.example.adsdk.model.InstallDTO
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import timber.log.Timber
import java.io.IOException

/**
 * 广告后台接口。
 *
 * Base URL: [mockServerUrl] when given, else the system property `sbti.server.url`, else
 * [AD_API_BASE_URL]. Every request carries the headers `appCode` and `sign`; the backend answers
 * `{"code":200,"msg":"...","data":...}`.
 */
class AdApiService(private val debug: Boolean, private val mockServerUrl: String) {

    /**
     * Resolved once per instance, so later changes to the system property do not affect this
     * service.
     */
    internal val baseUrl: String = resolveBaseUrl(mockServerUrl)

    /**
     * POST {base}adsdk/device/install with the [InstallDTO] as JSON body. The answer's data is
     * the cloud config ([ConfigVO]); it is stored through [AdSpManager.saveConfig].
     */
    fun requestDeviceInstall(appCode: String, sign: String, dto: InstallDTO) {
        // Gson serializes the DTO using its property names as JSON keys.
        val request = buildPost(baseUrl + PATH_INSTALL, appCode, sign, gson.toJson(dto))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e("安装接口请求失败: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // A missing body becomes an empty string, for which Gson yields null, and the
                    // checks below treat null as a failure.
                    val body = it.body?.string().orEmpty()
                    if (debug) Timber.d("安装接口返回: $body")
                    try {
                        val result = gson.fromJson(body, JsonObject::class.java)
                        // A missing code counts as -1, so only an explicit 200 passes.
                        val code = result?.get("code")?.asInt ?: -1
                        val data = result?.get("data")
                        // Passing needs all of these: an HTTP 2xx status, a code of 200, and data
                        // that is a JSON object. For example, an HTTP 200 reply with code 500, or
                        // with data as an array, is logged and dropped.
                        if (!it.isSuccessful || code != 200 || data == null || !data.isJsonObject) {
                            Timber.e("安装接口返回失败: http=${it.code}, body=$body")
                            // Returns from onResponse, and the inline use block still closes the
                            // response on the way out.
                            return
                        }
                        val config = gson.fromJson(data, ConfigVO::class.java)
                        // The config is saved only when AdSdk.appContext is non-null; otherwise
                        // the parsed result is discarded without a log.
                        AdSdk.appContext?.let { ctx -> AdSpManager.saveConfig(ctx, config) }
                    } catch (e: Exception) {
                        // Catches parse errors, such as a non-numeric code or data that does not
                        // fit ConfigVO, after the response has been read.
                        Timber.e("安装接口解析失败: ${e.message}")
                    }
                }
            }
        })
    }

    companion object {
        /** 广告后台地址；系统属性 `sbti.server.url` 设置时取代它 */
        const val AD_API_BASE_URL = "https://ad.api.example/"
        const val PATH_INSTALL = "adsdk/device/install"
        const val PATH_EVENT = "adsdk/event/report"

        internal val gson = Gson()
        /**
         * Built on first use and shared by every service and reporter instance, so they all use
         * one connection pool.
         */
        internal val client: OkHttpClient by lazy { OkHttpClient() }
        private val JSON = "application/json; charset=utf-8".toMediaType()

        internal fun resolveBaseUrl(mockServerUrl: String): String {
            // Takes a non-blank mockServerUrl first, then a non-blank sbti.server.url property,
            // then the constant.
            val url = mockServerUrl.ifBlank { System.getProperty("sbti.server.url").orEmpty().ifBlank { AD_API_BASE_URL } }
            return if (url.endsWith("/")) url else "$url/"
        }

        /**
         * header replaces any earlier value of the same name, and the JSON media type declares
         * UTF-8 for the body.
         */
        internal fun buildPost(url: String, appCode: String, sign: String, json: String): Request =
            Request.Builder()
                .url(url)
                .header("appCode", appCode)
                .header("sign", sign)
                .post(json.toRequestBody(JSON))
                .build()
    }
}
