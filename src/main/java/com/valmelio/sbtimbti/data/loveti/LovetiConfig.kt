/*
 * Holds a loveti test's id, title, version and option labels.
 */
package com.valmelio.sbtimbti.data.loveti

data class LovetiConfig(
    val testId: String,
    val testTitle: String,
    val version: Int,
    val optionLabels: List<String>,
)
