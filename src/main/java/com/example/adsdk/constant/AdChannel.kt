/*
 * Known distribution channels, each with a string value; fromString maps text to a channel and
 * falls back to UNKNOWN.
 */
package com.example.adsdk.constant

enum class AdChannel(val value: String) {

    XIAOMI("xiaomi"),
    HUAWEI("huawei"),
    OPPO("oppo"),
    VIVO("vivo"),
    RONGYAO("rongyao"),
    MEIZU("meizu"),
    YINGYONGBAO("yingyongbao"),
    BAIDU("baidu"),
    /**
     * The value is "360", not the constant name.
     */
    QIHOO360("360"),
    UNKNOWN("unknown");

    companion object {
        fun fromString(channelStr: String?): AdChannel {
            if (channelStr == null) return UNKNOWN
            // 按 value 忽略大小写匹配，未匹配时返回 UNKNOWN
            return values().find { it.value.equals(channelStr, ignoreCase = true) } ?: UNKNOWN
        }
    }
}
