package com.alteto.common.network.dto.resp

import com.google.gson.annotations.SerializedName

// ---- 联系客服 ----
data class CustomerServiceData(
    @SerializedName("mail") val mail: String?,
    @SerializedName("qq") val qq: Long?,
    @SerializedName("wxQr") val wxQr: String?
)
