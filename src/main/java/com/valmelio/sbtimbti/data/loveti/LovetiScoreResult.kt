/*
 * Pairs the chosen type with the summed score of each key.
 */
package com.valmelio.sbtimbti.data.loveti

data class LovetiScoreResult(
    val type: LovetiTypeDefinition,
    val rawScores: Map<String, Int>
)
