/*
 * Describes one question: its id, aspect, text and weighted options.
 */
package com.valmelio.sbtimbti.data.loveti

data class LovetiQuestionDefinition(
    val id: Int,
    val aspect: String,
    val text: String,
    val options: List<LovetiOptionWeights>,
)
