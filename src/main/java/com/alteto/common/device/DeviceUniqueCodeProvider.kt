/*
 * Returns a device code: the system ANDROID_ID when it is usable, otherwise a random UUID stored
 * in shared preferences so that later calls return the same value.
 */
package com.alteto.common.device

import android.content.Context
import android.provider.Settings
import com.alteto.common.storage.SpDelegate
import java.util.UUID

object DeviceUniqueCodeProvider {
    /**
     * - 优先读取 Settings.Secure.ANDROID_ID
     * - 为空或占位符（9774d56d682e549c）时回退为 UUID，首次生成后保存，之后复用
     */
    @JvmStatic
    fun get(context: Context): String {
        // A null from the resolver becomes an empty string after trim, so the check below treats
        // missing and blank IDs the same way.
        val androidId = Settings.Secure.getString(context.applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            ?.trim()
            .orEmpty()

        if (androidId.isNotEmpty() && androidId != "9774d56d682e549c") {
            return androidId
        }

        val sp = SpDelegate.getSp(context)
        return sp.getString(KEY_FALLBACK_UUID, null)
            ?: UUID.randomUUID().toString().also { sp.edit().putString(KEY_FALLBACK_UUID, it).apply() }
    }

    private const val KEY_FALLBACK_UUID = "device_unique_code_uuid"
}
