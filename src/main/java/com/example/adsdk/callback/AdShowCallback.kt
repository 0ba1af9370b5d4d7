/*
 * Reports display outcome: shown, failed with code and message, or skipped.
 */
package com.example.adsdk.callback

interface AdShowCallback {

    // 广告展示成功并开始展示
    fun onSuccess()

    // 广告展示失败
    fun onFailed(code: Int, msg: String)

    // 用户跳过广告的回调
    fun onSkipped()
}
