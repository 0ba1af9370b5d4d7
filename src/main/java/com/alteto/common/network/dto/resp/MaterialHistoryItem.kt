package com.alteto.common.network.dto.resp

import com.google.gson.annotations.SerializedName

// ---- 听课记录 ----
data class MaterialHistoryItem(
    @SerializedName("materialHistoryId") val materialHistoryId: Int = 0,
    @SerializedName("materialId") val materialId: Int = 0,
    @SerializedName("materialName") val materialName: String? = null,
    @SerializedName("materialCover") val materialCover: String? = null,
    @SerializedName("totalPlayTime") val totalPlayTime: String? = null,
    @SerializedName("playTime") val playTime: String? = null,
    @SerializedName("materialContent") val materialContent: String? = null
)
