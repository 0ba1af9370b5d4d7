/*
 * Carries the chosen type code, its match percent and the user's dimension levels.
 */
package com.valmelio.sbtimbti.data.personality

data class SbtiScoreResult(
    val typeCode: String,
    val matchPercent: Int,
    val levels: Map<String, String>
)
