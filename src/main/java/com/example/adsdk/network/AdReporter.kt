/*
 * Wraps an event's JSON in an envelope carrying appId and eventName, then posts it asynchronously
 * through AdApiService's shared client and request builder. Outcomes are only logged.
 */
package com.example.adsdk.network

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import timber.log.Timber
import java.io.IOException

/**
 * 广告事件上报：POST {base}adsdk/event/report, headers `appCode` / `sign`, body
 * `{"appId":..., "eventName":..., "detail":{...the event json...}}`.
 */
class AdReporter(private val appId: String, private val debug: Boolean, mockServerUrl: String) {

    private val baseUrl = AdApiService.resolveBaseUrl(mockServerUrl)

    fun reportAdEvent(appCode: String, sign: String, json: String, eventName: String) {
        val body = JsonObject().apply {
            addProperty("appId", appId)
            addProperty("eventName", eventName)
            // json is parsed rather than stored as a string, so detail becomes a nested object;
            // malformed json throws here, on the caller's thread, before any request is built.
            add("detail", JsonParser.parseString(json))
        }
        val request = AdApiService.buildPost(baseUrl + AdApiService.PATH_EVENT, appCode, sign, body.toString())
        AdApiService.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e("广告事件上报失败 [$eventName]: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                // The response is closed without reading its body, and its HTTP code is logged
                // only in debug mode.
                response.use {
                    if (debug) Timber.d("广告事件上报 [$eventName] http=${it.code}")
                }
            }
        })
    }
}
