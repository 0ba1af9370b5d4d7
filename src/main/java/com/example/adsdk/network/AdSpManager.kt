/*
 * Keeps the cloud config as one Gson JSON string in a private preferences file and reads it back,
 * returning a fresh ConfigVO when the key is absent or the text fails to parse.
 */
package com.example.adsdk.network

import android.content.Context
import com.example.adsdk.model.ConfigVO
import com.google.gson.Gson

/**
 * 云控配置的本地存储（SharedPreferences）；没有存储时返回默认 ConfigVO（广告关闭）。
 */
object AdSpManager {
    private const val SP_NAME = "adsdk_config"
    private const val KEY_CONFIG = "config_vo"

    fun getConfig(context: Context): ConfigVO {
        val json = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_CONFIG, null)
        return try {
            // A null from Gson, such as for empty text, also falls through the elvis to the
            // default.
            json?.let { Gson().fromJson(it, ConfigVO::class.java) } ?: ConfigVO()
        } catch (e: Exception) {
            ConfigVO()
        }
    }

    fun saveConfig(context: Context, config: ConfigVO) {
        // apply writes to disk asynchronously, but a getConfig right after it already reads the
        // new value from the in-memory preferences.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_CONFIG, Gson().toJson(config))
            .apply()
    }
}
