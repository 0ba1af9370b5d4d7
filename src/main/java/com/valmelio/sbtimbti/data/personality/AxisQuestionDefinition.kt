/*
 * Ties a question to an axis; key multiplies its answer score.
 */
package com.valmelio.sbtimbti.data.personality

data class AxisQuestionDefinition(
    val id: Int,
    val dimension: String,
    val key: Int = 1,
    val optionScores: List<Int> = emptyList(),
)
