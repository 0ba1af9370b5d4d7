/*
 * Describes one result type, where priority breaks scoring ties and the lowest value wins.
 */
package com.valmelio.sbtimbti.data.loveti

data class LovetiTypeDefinition(
    val code: String,
    val name: String,
    val alias: String,
    val priority: Int,
    val intro: String,
    val aspects: Map<String, String>,
    val summary: String
)
