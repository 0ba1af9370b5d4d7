/*
 * One answer choice pairing its text with an integer value.
 */
package com.valmelio.sbtimbti.model

data class QuizOption(
    val text: String,
    val value: Int
)
