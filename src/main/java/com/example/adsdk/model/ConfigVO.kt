/*
 * Holds app and device IDs, two Int flags defaulting to 0, two String flags defaulting to "0", and
 * a nullable list of slot configs.
 */
package com.example.adsdk.model

data class ConfigVO(
    val appId: String? = null,
    val deviceId: String? = null,
    val adEnable: Int = 0,
    val actionLogEnable: Int = 0,
    val adFilter: String? = "0",
    val auditMode: String? = "0",
    val adSlotConfigs: List<AttrAdSlotConfig>? = null
)
