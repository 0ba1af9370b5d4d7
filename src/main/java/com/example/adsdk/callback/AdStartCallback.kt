package com.example.adsdk.callback

/**
 * Same shape as AdInitCallback, but success carries no config.
 */
interface AdStartCallback {
    // SDK 初始化准备就绪，可以开始请求广告了
    fun onSuccess()

    // SDK 初始化失败
    fun onFailure(code: Int, msg: String)
}
