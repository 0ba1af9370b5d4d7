package com.alteto.common.network

import com.google.gson.annotations.SerializedName

/**
 * 统一 API 响应结果封装
 *
 * 响应格式：
 * ```json
 * { "code": 200, "msg": "成功", "data": { ... } }
 * ```
 * 业务层通过 `code == 200` 判断成功，`code == 205` 判断未登录。
 */
data class ApiResult<T>(
    @SerializedName("code") val code: Int,
    @SerializedName("msg") val msg: String?,
    @SerializedName("data") val data: T
) {
    /**
     * Only 200 counts as success; 205 and every other code are failures.
     */
    val isSuccess: Boolean get() = code == 200
    val isUnauthorized: Boolean get() = code == 205
}
