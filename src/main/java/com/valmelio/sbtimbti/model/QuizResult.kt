/*
 * Holds a finished quiz's type, text, score lines and optional extra payloads, both null by
 * default.
 */
package com.valmelio.sbtimbti.model

data class QuizResult(
    val type: String,
    val title: String,
    val description: String,
    val scoreLines: List<ScoreLine>,
    val lovetiPayload: LovetiResultPayload? = null,
    val personalityPayload: PersonalityResultPayload? = null,
)
