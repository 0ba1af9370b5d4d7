package com.example.adsdk.model

/**
 * 设备安装上报参数，字段顺序即 requestTemporaryInstall 传参顺序。
 * platform: 0 = Android.
 */
data class InstallDTO(
    val packageName: String,
    val appVersion: String,
    val oaid: String,
    val platform: Int,
    val osVersion: String,
    val deviceModel: String,
    val deviceBrand: String,
    val channel: String
)
