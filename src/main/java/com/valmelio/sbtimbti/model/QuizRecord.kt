/*
 * A saved quiz attempt; score lines and both payloads are stored as JSON strings.
 */
package com.valmelio.sbtimbti.model

/**
 * id defaults to 0 and both payload strings default to empty.
 */
data class QuizRecord(
    val id: Long = 0,
    val testId: String,
    val testTitle: String,
    val resultType: String,
    val resultTitle: String,
    val resultDescription: String,
    val scoreLinesJson: String,
    val lovetiPayloadJson: String = "",
    val personalityPayloadJson: String = "",
    val createdAt: Long
)
