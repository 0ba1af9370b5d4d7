package com.example.adsdk.model

/**
 * SDK 配置模型
 */
data class AdConfig(
    val appId: String,
    val debugMode: Boolean = false,
    val mockServerUrl: String = ""
)
