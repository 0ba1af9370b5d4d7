/*
 * A question with an id, text and options; supplemental defaults to false.
 */
package com.valmelio.sbtimbti.model

data class QuizQuestion(
    val id: Int,
    val text: String,
    val options: List<QuizOption>,
    val supplemental: Boolean = false
)
