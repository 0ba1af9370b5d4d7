/*
 * Reports init outcome: a ConfigVO, or an error code with message.
 */
package com.example.adsdk.callback

import com.example.adsdk.model.ConfigVO

interface AdInitCallback {

    // 初始化成功，返回配置对象
    fun onSuccess(config: ConfigVO)

    // 初始化失败回调
    fun onFailure(code: Int, msg: String)
}
