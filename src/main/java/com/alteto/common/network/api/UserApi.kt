/*
 * Defines the user endpoints as multipart POST calls, each of which takes a map of string parts.
 * Top-level wrappers turn named string arguments into that map through partMapOf and pass it to
 * the matching interface method. Callers hand in the UserApi instance. The wrappers add no checks
 * of their own and return the server's ApiResult unchanged, so a failure surfaces either as that
 * result or as whatever the suspend call throws.
 */
package com.alteto.common.network.api

import com.alteto.common.network.ApiResult
import com.alteto.common.network.dto.resp.EmptyData
import com.alteto.common.network.dto.resp.LoginData
import com.alteto.common.network.partMapOf
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap

/**
 * 用户接口（匿名登录、手机号登录、注册、退出），multipart 表单。
 */
interface UserApi {

    /** parts appCode, deviceUniqueCode */
    @Multipart
    @POST("app/user/anonymousLogin")
    suspend fun anonymousLogin(@PartMap parts: Map<String, @JvmSuppressWildcards RequestBody>): ApiResult<LoginData>

    /** parts appCode, phonenumber, password, isEncrypt */
    @Multipart
    @POST("app/user/login")
    suspend fun loginByPhone(@PartMap parts: Map<String, @JvmSuppressWildcards RequestBody>): ApiResult<LoginData>

    /** parts appCode, channelAbbreviation, phonenumber, password, repassword, deviceUniqueCode, isEncrypt, oaid (optional) */
    @Multipart
    @POST("app/user/register")
    suspend fun register(@PartMap parts: Map<String, @JvmSuppressWildcards RequestBody>): ApiResult<EmptyData>

    /** part app_sso_token */
    @Multipart
    @POST("app/user/logout")
    suspend fun logoutByToken(@PartMap parts: Map<String, @JvmSuppressWildcards RequestBody>): ApiResult<EmptyData>
}

/**
 * Sends exactly two parts, appCode and deviceUniqueCode, and the part names must match the
 * server's field names letter for letter.
 */
suspend fun anonymousLogin(
    api: UserApi,
    appCode: String,
    deviceUniqueCode: String,
): ApiResult<LoginData> = api.anonymousLogin(
    partMapOf("appCode" to appCode, "deviceUniqueCode" to deviceUniqueCode)
)

/**
 * isEncrypt travels as a plain string part like the others, and the password is passed through
 * exactly as the caller supplies it.
 */
suspend fun loginByPhone(
    api: UserApi,
    appCode: String,
    phonenumber: String,
    password: String,
    isEncrypt: String,
): ApiResult<LoginData> = api.loginByPhone(
    partMapOf("appCode" to appCode, "phonenumber" to phonenumber, "password" to password, "isEncrypt" to isEncrypt)
)

/**
 * listOfNotNull drops the oaid pair when oaid is null, and the spread passes the remaining pairs
 * to partMapOf as separate arguments. For example, a null oaid sends seven parts and a non-null
 * one sends eight. An empty-string oaid is not null, so it is still sent.
 */
suspend fun register(
    api: UserApi,
    appCode: String,
    channelAbbreviation: String,
    phonenumber: String,
    password: String,
    repassword: String,
    deviceUniqueCode: String,
    isEncrypt: String,
    oaid: String?,
): ApiResult<EmptyData> = api.register(
    partMapOf(
        *listOfNotNull(
            "appCode" to appCode,
            "channelAbbreviation" to channelAbbreviation,
            "phonenumber" to phonenumber,
            "password" to password,
            "repassword" to repassword,
            "deviceUniqueCode" to deviceUniqueCode,
            "isEncrypt" to isEncrypt,
            // oaid 为空时不上传
            oaid?.let { "oaid" to it },
        ).toTypedArray()
    )
)

/**
 * The token goes under the snake_case part name app_sso_token, unlike the camelCase names used by
 * the other calls.
 */
suspend fun logoutByToken(
    api: UserApi,
    token: String,
): ApiResult<EmptyData> = api.logoutByToken(partMapOf("app_sso_token" to token))
