/*
 * One question: id, prompt, scored dimension and its answer options.
 */
package com.valmelio.sbtimbti.data.lifestyle

data class LifestyleQuestionDefinition(
    val id: Int,
    val text: String,
    val dimension: String,
    val options: List<LifestyleOptionDefinition>,
)
