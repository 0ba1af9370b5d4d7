/*
 * Wraps Bugly crash reporting behind a one-time init, so reports and user IDs are dropped until
 * init has run.
 */
package com.alteto.common.bugly

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport

/**
 * Bugly 上报封装，未初始化时忽略上报与用户 ID 设置。
 */
object BuglyHelper {

    private var initialized: Boolean = false

    @JvmStatic
    fun init(
        context: Context,
        appId: String,
        isDebug: Boolean = false,
    ) {
        if (initialized) return
        // The application context is passed instead of the caller's context.
        CrashReport.initCrashReport(context.applicationContext, appId, isDebug)
        initialized = true
    }

    @JvmStatic
    fun report(throwable: Throwable) {
        if (!initialized) return
        CrashReport.postCatchedException(throwable)
    }

    @JvmStatic
    fun setUserId(userId: String) {
        if (!initialized) return
        CrashReport.setUserId(userId)
    }
}
