/*
 * A result with a type code and name, keyed aspect texts and integer raw scores.
 */
package com.valmelio.sbtimbti.model

data class LovetiResultPayload(
    val typeCode: String,
    val typeName: String,
    val intro: String,
    val aspects: Map<String, String>,
    val summary: String,
    val rawScores: Map<String, Int>
)
