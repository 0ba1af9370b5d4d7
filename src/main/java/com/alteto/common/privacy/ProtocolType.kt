package com.alteto.common.privacy

/**
 * Kind of hosted agreement page; [path] is its URL path segment and [title] its display title.
 */
enum class ProtocolType(val path: String, val title: String) {
    /**
     * path is appended to the URL without encoding, so it must stay URL-safe.
     */
    UserAgreement("user", "用户协议"),
    PrivacyPolicy("privacy", "隐私政策"),
}
