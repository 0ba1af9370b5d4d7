package com.alteto.common.network.dto.resp

import com.google.gson.annotations.SerializedName

// ---- 登录 ----
data class LoginData(
    @SerializedName("app_sso_token") val appSsoToken: String?,
    @SerializedName("userName") val userName: String?
)
