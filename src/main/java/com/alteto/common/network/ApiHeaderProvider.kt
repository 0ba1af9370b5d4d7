package com.alteto.common.network

/**
 * API 请求头提供者
 *
 * 提供 app_check_token 和 api_platform。
 */
interface ApiHeaderProvider {
    /** 自定义请求头 app_check_token */
    val appCheckToken: String

    /** 请求头 api_platform */
    val apiPlatform: String
}
