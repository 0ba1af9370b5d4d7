/*
 * Reports API errors either through a replaceable callback or, by default, with a Toast posted to
 * the main thread. init must run first: until a context is stored, handle drops every error, even
 * when a callback is set.
 */
package com.alteto.common.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.alteto.common.auth.LoginManager

/**
 * API 错误处理器
 *
 * 统一处理 API 错误。
 * 若未注册自定义回调，默认使用 Toast 展示错误信息并处理 205 未登录。
 *
 * 使用示例：
 * ```
 * ApiErrorHandler.init(context)
 * ```
 */
object ApiErrorHandler {

    const val MSG_UNAUTHORIZED = "未登录，请先登录"
    const val MSG_DEFAULT_ERROR = "请求失败"

    @Volatile
    private var appContext: Context? = null

    @Volatile
    var customHandler: ((code: Int, message: String?) -> Unit)? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 初始化，保存 ApplicationContext
     */
    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /**
     * 处理 API 错误（未初始化时忽略；默认处理切到主线程 Toast）
     */
    @JvmStatic
    fun handle(code: Int, message: String?) {
        val ctx = appContext ?: return
        // Copied once so that the callback tested for null is the one called, even if another
        // thread swaps it; it runs on the caller's thread.
        val handler = customHandler
        if (handler != null) {
            handler(code, message)
            return
        }
        // 默认处理：切到主线程显示 Toast
        mainHandler.post {
            when (code) {
                205 -> {
                    Toast.makeText(ctx, MSG_UNAUTHORIZED, Toast.LENGTH_SHORT).show()
                    // 清除登录信息
                    LoginManager.clearToken()
                }
                else -> {
                    // A null or blank message, such as "  ", falls back to MSG_DEFAULT_ERROR.
                    val displayMsg = message?.takeIf { it.isNotBlank() } ?: MSG_DEFAULT_ERROR
                    Toast.makeText(ctx, displayMsg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
