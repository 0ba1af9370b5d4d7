package com.alteto.common.device

import android.content.Context
import android.provider.Settings

import java.util.UUID

object DeviceUniqueCodeProvider {
    /**
     * - 优先读取 Settings.Secure.ANDROID_ID
     * - 为空或占位符（9774d56d682e549c）时回退为 UUID
     */
    @JvmStatic
    fun get(context: Context): String {
        // trim() plus orEmpty() turn a null or whitespace-only value into an empty string, so one
        // check covers both.
        val androidId = Settings.Secure.getString(context.applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            ?.trim()
            .orEmpty()

        if (androidId.isNotEmpty() && androidId != "9774d56d682e549c") {
            return androidId
        }

        return UUID.randomUUID().toString()
    }
}
