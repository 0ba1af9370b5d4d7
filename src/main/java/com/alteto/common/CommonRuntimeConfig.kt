/*
 * Runtime settings; CommonRuntime.init rejects a blank appCode, and the other fields have
 * defaults.
 */
package com.alteto.common

data class CommonRuntimeConfig(
    val appCode: String,
    val channelAbbreviation: String = "",
    val protocolUrlType: ProtocolUrlType = ProtocolUrlType.XJ
)
