package com.alteto.common.network.api

import com.alteto.common.network.ApiResult
import com.alteto.common.network.dto.resp.CustomerServiceData
import com.alteto.common.network.dto.resp.EmptyData
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * App 通用接口（联系客服、意见反馈），multipart 表单。
 */
interface AppApi {

    /** 联系客服信息：part appCode */
    @Multipart
    @POST("app/sys/customerService")
    suspend fun getSysCustomerService(@Part("appCode") appCode: RequestBody): ApiResult<CustomerServiceData>

    /** 意见反馈：parts appCode, content（问题描述）, email（联系邮箱） */
    @Multipart
    @POST("app/feedback")
    suspend fun submitFeedback(@PartMap parts: Map<String, @JvmSuppressWildcards RequestBody>): ApiResult<EmptyData>
}
