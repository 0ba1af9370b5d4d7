/*
 * Keeps the session token and user name in the default preferences store exposed by SpDelegate,
 * and wraps the user API calls that start or end a session. Every read and write goes through
 * SpDelegate.defaultOrNull, so while it is null the getters return empty strings and the writes do
 * nothing. Anonymous login and phone login save the token and name on success. Logout clears both
 * whatever the server answers. Registration saves nothing.
 */
package com.alteto.common.auth

import android.content.Context
import com.alteto.common.network.ApiResult
import com.alteto.common.network.RetrofitProvider
import com.alteto.common.network.api.anonymousLogin
import com.alteto.common.network.api.loginByPhone
import com.alteto.common.network.api.logoutByToken
import com.alteto.common.network.api.register
import com.alteto.common.network.dto.resp.EmptyData
import com.alteto.common.network.dto.resp.LoginData
import com.alteto.common.storage.SpDelegate
import com.alteto.common.storage.getStringOrEmpty

/**
 * 登录态管理（token + userName），SharedPreferences 存储。
 *
 * 业务方调用 [init] 完成初始化（重复调用无副作用）；可调用
 * [ensureAnonymousSession] 走匿名登录获取 token。
 */
object LoginManager {

    private const val KEY_APP_SSO_TOKEN = "app_sso_token"
    private const val KEY_USER_NAME = "login_user_name"

    @Volatile
    private var inited: Boolean = false

    @JvmStatic
    fun init(context: Context) {
        // Only the first call reaches SpDelegate.init; a context passed on later calls is ignored.
        if (inited) return
        SpDelegate.init(context)
        inited = true
    }

    /**
     * An empty string means there is no session: a null store and a missing key both become empty.
     */
    @JvmStatic
    val token: String
        get() = SpDelegate.defaultOrNull?.getStringOrEmpty(KEY_APP_SSO_TOKEN).orEmpty()

    /**
     * Checks only that a token is stored locally, not that the server still accepts it.
     */
    @JvmStatic
    val isLoggedIn: Boolean
        get() = token.isNotEmpty()

    @JvmStatic
    fun updateToken(token: String) {
        // Written with apply, so the value is saved to disk asynchronously.
        SpDelegate.defaultOrNull?.edit()?.putString(KEY_APP_SSO_TOKEN, token)?.apply()
    }

    @JvmStatic
    fun updateUserName(userName: String?) {
        // A null name is stored as an empty string, so userName cannot tell it apart from a
        // missing name.
        SpDelegate.defaultOrNull?.edit()?.putString(KEY_USER_NAME, userName.orEmpty())?.apply()
    }

    @JvmStatic
    val userName: String
        get() = SpDelegate.defaultOrNull?.getStringOrEmpty(KEY_USER_NAME).orEmpty()

    @JvmStatic
    fun clearToken() {
        // Both keys are removed in one edit, so the token and the name are always cleared
        // together.
        SpDelegate.defaultOrNull
            ?.edit()
            ?.remove(KEY_APP_SSO_TOKEN)
            ?.remove(KEY_USER_NAME)
            ?.apply()
    }

    /**
     * 匿名登录：拿到非空 token 时写入本地并返回 true，否则返回 false。
     */
    @JvmStatic
    suspend fun ensureAnonymousSession(
        appCode: String,
        deviceUniqueCode: String,
    ): Boolean {
        val result = anonymousLogin(
            api = RetrofitProvider.userApi,
            appCode = appCode,
            deviceUniqueCode = deviceUniqueCode,
        )
        if (!result.isSuccess) return false
        val data = result.data ?: return false
        val token = data.appSsoToken.orEmpty()
        // A success with a null or empty appSsoToken counts as a failure and leaves any stored
        // token untouched.
        if (token.isEmpty()) return false
        updateToken(token)
        // The name is written only when the server sends one, so an older name may remain.
        data.userName?.let(::updateUserName)
        return true
    }

    @JvmStatic
    suspend fun login(
        appCode: String,
        phonenumber: String,
        password: String,
        isEncrypt: String = "1",
    ): ApiResult<LoginData> {
        val result = loginByPhone(
            api = RetrofitProvider.userApi,
            appCode = appCode,
            phonenumber = phonenumber,
            password = password,
            isEncrypt = isEncrypt,
        )
        // Each field is saved on its own: a success with a null token keeps the old token but may
        // still replace the name. A failed result is returned without touching storage.
        if (result.isSuccess) {
            result.data?.let { data ->
                data.appSsoToken?.let(::updateToken)
                data.userName?.let(::updateUserName)
            }
        }
        return result
    }

    @JvmStatic
    suspend fun register(
        appCode: String,
        channelAbbreviation: String,
        phonenumber: String,
        password: String,
        repassword: String,
        deviceUniqueCode: String,
        isEncrypt: String = "1",
        oaid: String? = null,
    ): ApiResult<EmptyData> = register(
        api = RetrofitProvider.userApi,
        appCode = appCode,
        channelAbbreviation = channelAbbreviation,
        phonenumber = phonenumber,
        password = password,
        repassword = repassword,
        deviceUniqueCode = deviceUniqueCode,
        isEncrypt = isEncrypt,
        oaid = oaid,
    )

    @JvmStatic
    suspend fun logout(): ApiResult<EmptyData> {
        val current = token
        // With no stored token no request is sent, and a local 200 "ok" result is returned
        // instead.
        val result: ApiResult<EmptyData> = if (current.isNotEmpty()) logoutByToken(RetrofitProvider.userApi, current) else ApiResult(200, "ok", EmptyData())
        // Runs even when the server call fails, so local logout always happens.
        clearToken()
        return result
    }
}
