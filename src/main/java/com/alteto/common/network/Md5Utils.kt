/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters.
 */
package com.alteto.common.network

import java.security.MessageDigest

/**
 * MD5 哈希工具（用于生成 app_check_token）
 */
object Md5Utils {
    fun hash(input: String): String {
        val digest = MessageDigest.getInstance("MD5")
            .digest(input.toByteArray())
        // Masking with 0xff maps a negative byte such as -1 to 255, which is printed as ff.
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
