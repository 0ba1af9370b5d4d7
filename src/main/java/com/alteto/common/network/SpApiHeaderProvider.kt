/*
 * Reads the app check token and the API platform as strings from shared preferences on every
 * property access, so a value written later shows up on the next read without rebuilding the
 * provider.
 */
package com.alteto.common.network

import android.content.Context
import com.alteto.common.storage.SpDelegate
import com.alteto.common.storage.getStringOrEmpty

/**
 * 从 SharedPreferences 读取请求头；未写入时为空，由 HeaderInterceptor 使用默认值。
 */
class SpApiHeaderProvider(private val context: Context) : ApiHeaderProvider {

    override val appCheckToken: String
        get() = SpDelegate.getSp(context).getStringOrEmpty(KEY_APP_CHECK_TOKEN)

    override val apiPlatform: String
        get() = SpDelegate.getSp(context).getStringOrEmpty(KEY_API_PLATFORM)

    companion object {
        const val KEY_APP_CHECK_TOKEN = "app_check_token"
        const val KEY_API_PLATFORM = "api_platform"
    }
}
