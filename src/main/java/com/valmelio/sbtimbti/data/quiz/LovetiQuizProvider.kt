/*
 * Serves only the Loveti test: any other test id gets no questions and a generic title. Every
 * question gets the same option labels from the config, each scored by its position, so the first
 * label scores 0, the second 1, and so on.
 */
package com.valmelio.sbtimbti.data.quiz

import com.valmelio.sbtimbti.data.loveti.LovetiRepository
import com.valmelio.sbtimbti.model.QuizOption
import com.valmelio.sbtimbti.model.QuizQuestion

class LovetiQuizProvider(
    private val repository: LovetiRepository,
) : QuizProvider {
    override fun getQuestions(testId: String): List<QuizQuestion> {
        if (testId != LovetiRepository.TEST_ID) return emptyList()
        val optionLabels = repository.config.optionLabels
        return repository.questions.map { question ->
            QuizQuestion(
                id = question.id,
                text = question.text,
                options = optionLabels.mapIndexed { optionIndex, label ->
                    QuizOption(label, optionIndex)
                },
            )
        }
    }

    override fun getTestTitle(testId: String): String =
        if (testId == LovetiRepository.TEST_ID) repository.getTestTitle() else "心理测试"
}
