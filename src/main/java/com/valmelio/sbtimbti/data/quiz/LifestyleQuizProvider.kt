/*
 * Adapts the lifestyle catalog to QuizProvider. The questions for a test id are read from the
 * repository and mapped one-to-one into QuizQuestion values, keeping each option's text and score.
 * The title comes straight from the test definition.
 */
package com.valmelio.sbtimbti.data.quiz

import com.valmelio.sbtimbti.data.lifestyle.LifestyleCatalogRepository
import com.valmelio.sbtimbti.data.lifestyle.LifestyleQuestionDefinition
import com.valmelio.sbtimbti.model.QuizOption
import com.valmelio.sbtimbti.model.QuizQuestion

class LifestyleQuizProvider(
    private val repository: LifestyleCatalogRepository,
) : QuizProvider {
    override fun getQuestions(testId: String): List<QuizQuestion> =
        repository.questions(testId).map { it.toQuizQuestion() }

    override fun getTestTitle(testId: String): String = repository.test(testId).title

    private fun LifestyleQuestionDefinition.toQuizQuestion(): QuizQuestion =
        QuizQuestion(
            id = id,
            text = text,
            options = options.map { QuizOption(it.text, it.score) },
        )
}
