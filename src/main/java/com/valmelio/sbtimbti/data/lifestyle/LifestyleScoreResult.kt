/*
 * Holds the winning type code plus the per-type percents and raw sums it came from.
 */
package com.valmelio.sbtimbti.data.lifestyle

data class LifestyleScoreResult(
    val typeCode: String,
    val typePercents: Map<String, Int>,
    val rawScores: Map<String, Int>
)
