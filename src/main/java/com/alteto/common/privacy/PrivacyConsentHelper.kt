/*
 * Stores the consent flag in the preferences returned by SpDelegate.getSp; markAccepted writes the
 * key and hasAccepted checks for it.
 */
package com.alteto.common.privacy

import android.content.Context
import com.alteto.common.storage.SpDelegate

/**
 * 记录「首次启动弹窗是否已允许」。
 *
 * 使用宿主 App 的 SharedPreferences；允许后写入 open=1，是否已允许只看该 key 是否存在。
 */
object PrivacyConsentHelper {
    private const val KEY_OPEN = "open"

    @JvmStatic
    fun hasAccepted(context: Context): Boolean {
        // Only the key's presence counts, so any stored value reads as accepted.
        return SpDelegate.getSp(context).contains(KEY_OPEN)
    }

    @JvmStatic
    fun markAccepted(context: Context) {
        // apply() writes to disk asynchronously but updates memory at once, so a following
        // hasAccepted returns true.
        SpDelegate.getSp(context).edit().putString(KEY_OPEN, "1").apply()
    }
}
