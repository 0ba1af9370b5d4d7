package com.alteto.common.network.dto.resp

import com.google.gson.annotations.SerializedName

// role/input/result/requestId/deductWords 字段都可能缺失 → nullable
data class GptArticleData(
    @SerializedName("role") val role: String? = null,
    @SerializedName("input") val input: String? = null,
    @SerializedName("result") val result: String? = null,
    @SerializedName("requestId") val requestId: String? = null,
    @SerializedName("deductWords") val deductWords: Int? = null
)
