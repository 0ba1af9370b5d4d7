/*
 * Carries a chat reply from JSON as a nullable result string and key.
 */
package com.alteto.common.network.dto.resp

import com.google.gson.annotations.SerializedName

data class ZaiChatData(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("key")
    val key: String? = null
)
