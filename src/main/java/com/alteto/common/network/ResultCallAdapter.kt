/*
 * Turns ApiResult responses into plain data or an ApiException. The extension checks a result that
 * is already parsed, while executeOrThrow enqueues a Retrofit call and suspends until its callback
 * resumes the coroutine. Cancelling the coroutine cancels the call.
 */
package com.alteto.common.network

import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * ApiResult 扩展：成功时返回 data，否则抛出 ApiException
 */
fun <T> ApiResult<T>.getDataOrThrow(): T {
    if (!isSuccess) {
        throw ApiException(code, msg ?: "unknown error")
    }
    return data
}

/**
 * 异步执行请求并挂起等待结果：成功返回 data，失败抛出异常；协程取消时取消请求
 */
suspend fun <T> Call<ApiResult<T>>.executeOrThrow(): T =
    suspendCancellableCoroutine { cont ->
        enqueue(object : Callback<ApiResult<T>> {
            override fun onResponse(call: Call<ApiResult<T>>, response: Response<ApiResult<T>>) {
                val body = response.body()
                // A null body, as Retrofit returns for a non-2xx status such as 500, ends as an
                // ApiException with code -1.
                if (body == null) {
                    cont.resumeWithException(ApiException(-1, "response body is null"))
                    return
                }
                if (body.isSuccess) {
                    cont.resume(body.data, null)
                } else {
                    cont.resumeWithException(
                        ApiException(body.code, body.msg ?: "unknown error")
                    )
                }
            }

            // Network and conversion errors arrive here and are rethrown unchanged.
            override fun onFailure(call: Call<ApiResult<T>>, t: Throwable) {
                cont.resumeWithException(t)
            }
        })
        cont.invokeOnCancellation { cancel() }
    }
