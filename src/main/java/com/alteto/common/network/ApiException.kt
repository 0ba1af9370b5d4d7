package com.alteto.common.network

/**
 * 业务错误：ApiResult.code 非 200（或响应体为空，code = -1）时抛出。
 */
class ApiException(val code: Int, message: String) : Exception(message)
