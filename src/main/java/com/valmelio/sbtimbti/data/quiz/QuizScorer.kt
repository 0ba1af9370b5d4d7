/*
 * Maps a test id and an answer map to one QuizResult.
 */
package com.valmelio.sbtimbti.data.quiz

import com.valmelio.sbtimbti.model.QuizResult

interface QuizScorer {
    fun calculate(testId: String, answers: Map<Int, Int>): QuizResult
}
