/*
 * Gives callers one entry point for a quiz. Questions, titles, follow-ups and early-finish checks
 * are passed to the QuizProvider, and scoring is passed to the QuizScorer.
 */
package com.valmelio.sbtimbti.data.quiz

import com.valmelio.sbtimbti.model.QuizQuestion
import com.valmelio.sbtimbti.model.QuizResult

class QuizEngine(
    private val provider: QuizProvider,
    private val scorer: QuizScorer,
) {
    fun questions(testId: String): List<QuizQuestion> = provider.getQuestions(testId)

    fun title(testId: String): String = provider.getTestTitle(testId)

    fun score(testId: String, answers: Map<Int, Int>): QuizResult {
        return scorer.calculate(testId, answers)
    }

    /**
     * Returns null when the provider offers no follow-up, which is what the QuizProvider default
     * does.
     */
    fun followUp(testId: String, questionId: Int, optionIndex: Int): QuizQuestion? {
        return provider.getFollowUpQuestion(testId, questionId, optionIndex)
    }

    fun shouldCompleteImmediately(testId: String, questionId: Int, optionIndex: Int): Boolean {
        return provider.shouldCompleteImmediately(testId, questionId, optionIndex)
    }
}
