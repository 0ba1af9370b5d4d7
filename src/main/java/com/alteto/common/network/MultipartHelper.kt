package com.alteto.common.network

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 快速构建 multipart 参数的扩展函数
 */

/** 将 String 转为 text/plain 的 RequestBody */
fun String.toPartBody(): RequestBody =
    toRequestBody("text/plain; charset=utf-8".toMediaType())

/**
 * 用 varargs 快速构建 multipart 参数 Map
 * 使用示例：
 *   partMapOf("fatherId" to childId, "studentPayType" to "local", "studentFamily" to "")
 */
fun partMapOf(vararg pairs: Pair<String, String>): Map<String, @JvmSuppressWildcards RequestBody> =
    pairs.associate { (key, value) -> key to value.toPartBody() }
