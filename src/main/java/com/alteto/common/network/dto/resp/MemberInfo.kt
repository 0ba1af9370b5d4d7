/*
 * Holds a member account record decoded from a JSON response by Gson, with each property bound to
 * its JSON key through @SerializedName.
 */
package com.alteto.common.network.dto.resp

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin generates a no-argument constructor, so Gson can
 * build the object through it and any key missing from the JSON keeps its default: 0 for the Int
 * fields and null for the Strings. Times such as vipExpirationTime and loginDate stay as raw
 * strings, and nothing here parses them.
 */
data class MemberInfo(
    @SerializedName("appMemberId")
    val appMemberId: Int = 0,
    @SerializedName("appCode")
    val appCode: String? = null,
    @SerializedName("memberType")
    val memberType: String? = null,
    @SerializedName("memberFlag")
    val memberFlag: Int = 0,
    @SerializedName("deviceUniqueCode")
    val deviceUniqueCode: String? = null,
    @SerializedName("vipExpirationTime")
    val vipExpirationTime: String? = null,
    @SerializedName("vipUsageCount")
    val vipUsageCount: Int = 0,
    @SerializedName("vipTotalCount")
    val vipTotalCount: Int = 0,
    @SerializedName("loginName")
    val loginName: String? = null,
    @SerializedName("userName")
    val userName: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("phonenumber")
    val phonenumber: String? = null,
    @SerializedName("sex")
    val sex: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("delFlag")
    val delFlag: String? = null,
    @SerializedName("loginIp")
    val loginIp: String? = null,
    @SerializedName("loginDate")
    val loginDate: String? = null,
    @SerializedName("pwdUpdateDate")
    val pwdUpdateDate: String? = null
)
