package com.alteto.common.network

/**
 * 网络层全局配置
 *
 * @property logBody 是否打印请求/响应报文内容。默认 true。
 */
object NetworkConfig {
    /**
     * Read on every request, so changes apply without rebuilding the Retrofit instance.
     */
    @JvmStatic
    var logBody: Boolean = true
}
