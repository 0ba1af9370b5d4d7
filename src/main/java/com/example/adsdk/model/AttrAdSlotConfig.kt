package com.example.adsdk.model

/**
 * App广告位配置对象
 */
data class AttrAdSlotConfig(
    val createBy: String? = null,
    val createTime: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
    val remark: String? = null,
    val params: Map<String, Any>? = null,
    val id: Long? = null,
    val appId: Long? = null,
    val adPlatform: String? = null,
    val slotId: String? = null,
    val slotName: String? = null,
    val adType: String? = null,
    val slotStatus: String? = null,
    val delFlag: String? = null
)
