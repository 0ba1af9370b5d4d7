/*
 * Carries the derived type code and percentages keyed by each axis's first letter.
 */
package com.valmelio.sbtimbti.data.personality

data class AxisScoreResult(
    val typeCode: String,
    val axisPercents: Map<String, Int>,
)
