package com.example.adsdk.network

import android.content.Context

/**
 * 设备 ID 工具：SP 中的设备 ID 是广告后台安装接口下发、随云控配置存储的 deviceId。
 */
object DeviceIdUtil {
    fun getSpDeviceId(context: Context): String = AdSpManager.getConfig(context).deviceId.orEmpty()
}
