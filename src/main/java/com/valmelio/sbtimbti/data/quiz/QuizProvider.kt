package com.valmelio.sbtimbti.data.quiz

import com.valmelio.sbtimbti.model.QuizQuestion

/**
 * With both defaults left in place, a provider gives a linear quiz that has no follow-ups or early
 * endings.
 */
interface QuizProvider {
    fun getQuestions(testId: String): List<QuizQuestion>
    fun getTestTitle(testId: String): String

    /**
     * Returns an optional follow-up question based on the user's answer.
     * Default: no follow-up. Override in providers that support it.
     */
    fun getFollowUpQuestion(testId: String, questionId: Int, optionIndex: Int): QuizQuestion? = null

    /**
     * Whether choosing the given option ends the quiz right away.
     * Default: never.
     */
    fun shouldCompleteImmediately(testId: String, questionId: Int, optionIndex: Int): Boolean = false
}
