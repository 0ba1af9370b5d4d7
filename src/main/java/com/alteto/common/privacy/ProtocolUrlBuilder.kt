/*
 * Turns a ProtocolType and a runtime config into a full agreement URL: the config's
 * protocolUrlType picks the base, the type's path is appended, and the app code and channel are
 * then percent-encoded into the query with a fixed isNew flag.
 */
package com.alteto.common.privacy

import com.alteto.common.CommonRuntime
import com.alteto.common.CommonRuntimeConfig
import com.alteto.common.ProtocolUrlType
import java.net.URLEncoder

/**
 * Builds hosted agreement URLs, choosing the base URL (JQZ or XJ) by
 * [CommonRuntimeConfig.protocolUrlType].
 *
 * Query: `appCode`, `channelAbbreviation`, `isNew`.
 */
object ProtocolUrlBuilder {
    private const val JQZ_BASE_URL = "https://agreements-a.example/app/protocol/"
    private const val XJ_BASE_URL = "https://agreements-b.example/app/protocol/"

    /**
     * Defaults to the global CommonRuntime.config; pass another config to build a URL for a
     * different setup.
     */
    @JvmStatic
    fun build(
        type: ProtocolType,
        config: CommonRuntimeConfig = CommonRuntime.config,
    ): String {
        // This when has no else branch, so a new ProtocolUrlType value will not compile until it
        // is mapped here.
        val base = when (config.protocolUrlType) {
            ProtocolUrlType.XJ -> XJ_BASE_URL
            ProtocolUrlType.JQZ -> JQZ_BASE_URL
        }
        return buildString {
            append(base)
            append(type.path)
            append("?appCode=")
            append(encodeQuery(config.appCode))
            append("&channelAbbreviation=")
            append(encodeQuery(config.channelAbbreviation))
            append("&isNew=1")
        }
    }

    private fun encodeQuery(value: String): String {
        // URLEncoder applies form encoding, which turns spaces into '+'; the replace turns "my
        // app" into my%20app, and a literal '+' is already encoded as %2B, so the replace leaves
        // it alone.
        return URLEncoder.encode(value, Charsets.UTF_8.name()).replace("+", "%20")
    }
}
