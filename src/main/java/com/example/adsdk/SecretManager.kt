package com.example.adsdk

/**
 * 底层 Native 密钥桥接管理类
 * 通过 JNI 从 native 层获取字符串
 */
object SecretManager {
    
    /**
     * Runs on first access, so the library is loaded before either external call.
     */
    init {
        // 加载 native 动态链接库
        System.loadLibrary("secrets")
    }

    /**
     * 获取 API Key
     */
    val apiKey: String get() = nativeGetApiKey()

    /**
     * 获取密钥
     */
    val secret: String get() = nativeGetSecret()

    /**
     * JNI 映射接口
     */
    private external fun nativeGetApiKey(): String
    private external fun nativeGetSecret(): String
}
