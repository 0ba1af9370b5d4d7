package com.example.adsdk.model

/**
 * 广告展示策略模型
 */
data class AdStrategy(
    val showAd: Boolean,
    val codeId: String? = null, // 广告位 ID
    val adType: String? = null
)
