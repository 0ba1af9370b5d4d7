/*
 * Holds device ID, package name, app version and an optional label that defaults to null.
 */
package com.example.adsdk.model

data class ConfigDTO(
    val deviceId: String,
    val packageName: String,
    val appVersion: String,
    val label: String? = null
)
