/*
 * Holds one question's text, dimension, key and scored options; its axis form keeps only the
 * option scores, in option order.
 */
package com.valmelio.sbtimbti.data.personality

data class PersonalityQuestionDefinition(
    val id: Int,
    val text: String,
    val dimension: String,
    val key: Int,
    val options: List<PersonalityOptionDefinition>,
    val supplemental: Boolean,
) {
    fun toAxisDefinition(): AxisQuestionDefinition = AxisQuestionDefinition(
        id = id,
        dimension = dimension,
        key = key,
        optionScores = options.map { it.score },
    )
}
